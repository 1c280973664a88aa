/*
 * Gson type token whose subclass captures Double for reflective lookup.
 */
package com.free.vpn.dto

import com.google.gson.reflect.TypeToken

/**
 * Internal constructor limits creation to this module.
 */
class PrettyPrintingDoubleType internal constructor() : TypeToken<Double>()
