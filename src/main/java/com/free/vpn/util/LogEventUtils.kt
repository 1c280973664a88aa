/*
 * Sends named events to Firebase Analytics through one FirebaseAnalytics instance that is created
 * on first use and shared by both logging methods. The constants are the event names callers pass
 * in. The AD_ and ASD_ groups pair up by ad slot. For example, the line list adapter sends
 * ASD_Nat_Country just before it requests its native ad. logEvent tags each event with the current
 * connection state, while logEvent_param sends exactly one parameter that the caller supplies.
 */
package com.free.vpn.util

import android.os.Bundle

import com.free.vpn.AppConfig
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object LogEventUtils {
    /**
     * Null until the first log call, then reused for every later event.
     */
    private var firebaseAnalytics : FirebaseAnalytics? = null

    const val APP_Open = "APP_Open"

    const val AD_Rewa_Home = "AD_Rewa_Home"
    const val AD_Rewa_Alert = "AD_Rewa_Alert"
    const val AD_Inter_Setting = "AD_Inter_Setting"
    const val AD_Inter_Quit = "AD_Inter_Quit"
    const val AD_Inter_Add_Time = "AD_Inter_Add_Time"
    const val AD_Inter_Alert_Cancle = "AD_Inter_Alert_Cancle"
    const val AD_Inter_Country_Change = "AD_Inter_Country_Change"
    const val AD_Inter_Splash = "AD_Inter_Splash"
    const val AD_Inter_Connect_Success = "AD_Inter_Connect_Success"
    const val AD_Inter_Connect_Fail = "AD_Inter_Connect_Fail"
    const val AD_Inter_Connect_Stop = "AD_Inter_Connect_Stop"
    const val AD_Nat_Setting = "AD_Nat_Setting"
    const val AD_Nat_Country = "AD_Nat_Country"
    const val AD_Nat_Home = "AD_Nat_Home"

    const val ASD_Rewa_Home = "ASD_Rewa_Home"
    const val ASD_Rewa_Alert = "ASD_Rewa_Alert"
    const val ASD_Inter_Setting = "ASD_Inter_Setting"
    const val ASD_Inter_Quit = "ASD_Inter_Quit"
    const val ASD_Inter_Add_Time = "ASD_Inter_Add_Time"
    const val ASD_Inter_Alert_Cancle = "ASD_Inter_Alert_Cancle"
    const val ASD_Inter_Country_Change = "ASD_Inter_Country_Change"
    const val ASD_Inter_Splash = "ASD_Inter_Splash"
    const val ASD_Inter_Connect_Success = "ASD_Inter_Connect_Success"
    const val ASD_Inter_Connect_Fail = "ASD_Inter_Connect_Fail"
    const val ASD_Inter_Connect_Stop = "ASD_Inter_Connect_Stop"
    const val ASD_Nat_Setting = "ASD_Nat_Setting"
    const val ASD_Nat_Country = "ASD_Nat_Country"
    const val ASD_Nat_Home = "ASD_Nat_Home"

    const val First_Connect = "First_Connect"
    const val Home_Click_Start = "Home_Click_Start"
    const val Home_Click_Stop = "Home_Click_Stop"
    const val Home_Click_Setting = "Home_Click_Setting"
    const val Home_Click_Add_Time = "Home_Click_Add_Time"
    const val Home_Click_Country_Change = "Home_Click_Country_Change"
    const val Home_Clikc_Speed_Up = "Home_Clikc_Speed_Up"
    const val Connect_App_Connect_Start = "Connect_App_Connect_Start"
    const val Connect_App_Connect_Success = "Connect_App_Connect_Success"
    const val Connect_App_Connect_Fail = "Connect_App_Connect_Fail"
    const val Connect_User_Connect_Start = "Connect_User_Connect_Start"
    const val Connect_User_Connect_Success = "Connect_User_Connect_Success"
    const val Connect_User_Connect_Fail = "Connect_User_Connect_Fail"

    const val Prem_Request = "Prem_Request"
    const val Prem_Success = "Prem_Success"
    fun logEvent(eventName: String) {
        // Fetched lazily, so nothing touches Firebase until the first event is logged.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = Firebase.analytics
        }
        val bundle = Bundle()
        // The type parameter is "Connect" when AppConfig.connectSuccess is true and "UnConnect"
        // otherwise, so one event name can be split by connection state in reports.
        bundle.putString("type", if (AppConfig.connectSuccess) "Connect" else "UnConnect")
        firebaseAnalytics?.logEvent(eventName, bundle)
    }

    /**
     * No type parameter is added here. The bundle holds only the given pair, so key "country" with
     * value "US" sends a single string parameter country=US.
     */
    fun logEvent_param(eventName: String, key: String, value: String) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = Firebase.analytics
        }
        val bundle = Bundle()
        bundle.putString(key, value)
        firebaseAnalytics?.logEvent(eventName, bundle)
    }

}
