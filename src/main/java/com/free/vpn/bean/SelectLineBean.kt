/*
 * Describes one selectable line as a Serializable data class. Only layoutType is in the
 * constructor, so equals, hashCode and copy use only layoutType. Every other field is a mutable
 * body property with a default, and copy does not carry those fields over.
 */
package com.free.vpn.bean

import com.free.vpn.dto.StreamSettings
import com.free.vpn.dto.UserConfig

import java.io.Serializable

data class SelectLineBean(
    var layoutType: Int

) : Serializable {
    var host: String = "";
    var resImage: Int = 0;
    var flow: String = ""
    var initNative: Boolean = false
    var password: String = "";
    var method: String = "";
    var remotePort: Int = 0;
    var name: String = "";
    var country_code: String = "";
    var speed: String = "-1ms";
    var type: String = "";
    var streamSettings: StreamSettings? = null;
    var userConfig: UserConfig? = null;

}
