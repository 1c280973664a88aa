/*
 * Keeps the app's server config, server list, ad list and a first-connect flag in one MMKV store
 * that several processes can share. Every accessor goes through the lazily created serverStorage,
 * so MMKV must already be initialized when the first of them runs. The single ServerConfig object
 * is stored as Gson JSON. The server and ad lists are stored as strings that are handed back as
 * they were saved. The two list readers fall back to a built-in string and write it back, so the
 * first read on an empty store also fills it.
 */
package com.free.vpn.util

import android.text.TextUtils
import android.util.Log
import com.free.vpn.dto.ServerConfig
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * A Kotlin object, so all callers in a process share these accessors and one lazy storage handle.
 */
object MmkvManager {
    /**
     * Storage key for the server list string used by decodeServerConfigList and
     * encodeServerConfigList; its spelling is the stored key itself, so changing it would leave
     * values already saved under the old key unreachable.
     */
    const val SEVER_CONFIG = "SEVER_CONFIG"
    /**
     * Key for the ad list string; as with the server list key, renaming it makes earlier saved
     * data unreachable.
     */
    const val AD_CONFIG = "AD_CONFIG"
    const val ID_MAIN = "MAIN"
    const val ID_SUB = "SUB"
    const val ID_SETTING = "SETTING"
    const val ID_SERVER_RAW = "SERVER_RAW"
    /**
     * MMKV instance ID opened by serverStorage; every key this object reads or writes lives under
     * this one ID.
     */
    const val ID_SERVER_CONFIG = "SERVER_CONFIG"
    const val ID_SERVER_AFF = "SERVER_AFF"
    /**
     * Key under which the Gson JSON of the single ServerConfig is kept.
     */
    const val KEY_ANG_CONFIGS = "ANG_CONFIGS"
    const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    /**
     * Key for the first-connect flag; when it has never been written it reads as true.
     */
    const val FIRST_START_CONNECT = "IF_FIRST_START_CONNECT"

    /**
     * Created on first use by lazy, which is synchronized by default, and opened in
     * MULTI_PROCESS_MODE so that writes made in one process of the app are seen by readers in
     * another.
     */
    private val serverStorage by lazy {
        MMKV.mmkvWithID(
            ID_SERVER_CONFIG,
            MMKV.MULTI_PROCESS_MODE
        )
    }

    /**
     * Returns null when nothing or only whitespace is stored, for example "  ". Otherwise it
     * parses the JSON written by encodeServerConfig, and Gson throws if the text is not valid JSON
     * for ServerConfig.
     */
    fun decodeServerConfig(): ServerConfig? {
        val config = serverStorage?.decodeString(KEY_ANG_CONFIGS)
        return if (config.isNullOrBlank()) {
            null
        } else {
            Gson().fromJson(config, ServerConfig::class.java)
        }
    }

    /**
     * Overwrites whatever ServerConfig was stored before, since there is one slot and not a list;
     * a later decodeServerConfig reads back the fields Gson serialized here.
     */
    fun encodeServerConfig(config: ServerConfig) {
        val gson = Gson()
        val configStr = gson.toJson(config)
        // Writes the whole serialized config to Logcat at error level on every save.
        Log.e("TAGGG","json=="+configStr)
        serverStorage?.encode(KEY_ANG_CONFIGS, configStr)
    }

    /**
     * Returns the server list string exactly as stored and never returns null: the result is
     * either the non-empty stored value or the built-in default below.
     */
    fun decodeServerConfigList(): String {
        var configStr = serverStorage?.decodeString(SEVER_CONFIG)
        // TextUtils.isEmpty is true for null or "", but not for whitespace. A stored " " is
        // therefore returned as is, unlike decodeServerConfig, which treats blank text as absent.
        // Null comes back when the key was never written.
        if (TextUtils.isEmpty(configStr)) {
            // Built-in default, stored so later reads find it
            configStr =
                "DifmHkDkqXJi35Ylf7znG+GU99KGtkD/KMmqDoBNHBDMRH2IdqsTZbOVO+TzDh+nl5WUs+JIEo0GG+n0ZPUpx6r0oyR2kJe44oYnHffBQKm4CeR14DSCau+lCEH1MvgrTCWGLJ8pwJpFHVmomoxwfoJMwWL3sBuGTdbVy+gmlSegR9MRG3oFNnq9kVSbFtwvan4XXWVT7OiI+aUI0vCcYckSmahnIPI53u3BEt143rZc3I+IjNG0SG3UezaTDVGusa7gpmyOHp4ASw5Ls8HUfOHBMSSS2NK0yzWthRWgVl7kwzIZZ8Uhwfi/T+mHvgQHfmLyj6D6ksidsdi2DHacJNSZfnxJyuUqQtanLqQANcu/9oN0ZBRdjahmNxAA5ygmcYWgcY1eYAP1CUitjjtJp29tY+zOELZ/pnIYEqxtaWZhbzfT1fn4SwEk7DetmFHivoGC63Da62/udHI4BZp80G3J81NTohbcUyGT/NFowMbJ4H1Edtbri4jXK4eIXADWL5yeW8l1+A5BVnH15ZAf1OakjiqOu11ZRYuS+R3YV7luhb6fXs6RbGWUC8EOBSO9FJMlZ39Argclq0rvFxPMl+kNrpHjkwvapQkpeeq+ZR0+7tdEqlcbEo1Ii2g26yL1NDERj0tlg8bn7E/ZlFIY1Lgso1X2o6rd2CJ6tnl7OruBnJcN63gdKF5E4minbKnBOxtwFFQqdmg3V0MzKe3j8S+EO8tvYDmxrB3DSC6OlKuXDfKbs0j0oZ3NYcyoZKe1MV2kzTDvMKQZMFQqS+obpo5SrNlP4kRPMuRM4ORUygqZx2HKX1ocwBqzeX8Yu3ff0py+zsp1iWCHE86U03p74LnI9H+GOkY091K2nEf/V/1nXk8umFZ0JhLcZauUwXyrxfvc+N2fHDAwM2Pj5HLN+YkSnFqkK+hC7NG1YSCJpsSRnHLZZXste4JLqYo5V/dSt+KW3FyXCFWKygXA19Exi0RUlAnt32+GAUKYS9Q7l/safZc08u7+Bd3SyfIFIdGRKw/tqROnHh/tL1BW3BSZDzaJfRseU4HGYlnhS10aRlmatc2Tgfsd3/83mCJisvCfUWnYE4lVxm4syJV/DyPrOd76pA7fWuN+6zdUsWuvZYP1p1NNR1nl9kku07nwTdFn7DazNLzXnhmv0Ha2hsF2+yQIVFEOLu89oU6wJlDp2BJ5j4rmIC4H3BlMY8uDzlY+qZ05uChZirbC32Giqf5oJqa/v6yg/CiVfUVb3ItAxmdF1nXHTjnKR+WPQrRqWSXn9RBzRrD8X5o+4sY2E1ZG5Bx9hH1MCMe2098ff8RIesimzz+UNl3QCuH/pv75OI+mjulv0ZlGMY77ViAemDNO3qKXwtvPBB5KrS9bAzQ4l4nHRtXVZpIoZN+28FQQwOQ037eMBFYDf7CwwMZ5TtjTnoCw7Fy+SGT6rded7pQYq+v5THG8RpUQHYC1pwB7iG9ElF/MkSPVzSieg0UT5ggwvI/Y7kDwGXf409hJeWN8R6EP6fEwiDQH94c4z1EX6R0Q6QFrK1gauG93darsPuO3Go/cp4IEy1B++yBANm0iOlzmf48P5Y+mzcKY6KV9mfb1EhTyNVN7Z1rUDXLPNw4j2iQNK8oS6bSyMlV7hzh7pRLqGLTbmZMX/r4rauvAsfX1CZ5V6gQ7qvfhKjaWBF8b4dw49r/Xget8Ax1Sirk45VouUgNWYeMpGV4oMJy1Oa2xiMg70MqpMkPZYRlKcuUR9nqJrTPJtnyqIvG2xo2xPXRVNM0eZopysTs4D9LGRyok9FtwfPfAjAW+PLMJGgUzKPWlkgGWGcnBgKm0IA9/0uU+ahMfhPNtUfO08CpzIstoEYxukoiDv6Xy1D/fWKZtZUzhVRcbKrEUOpN9eRMWm53ikHupFQQQdgVIWBHV/Ohdkf7RqLQQa49/sXysXNXLcX61w7l08n86vjDDm53Lei5fiYXPx7MbubOU7oyDWFU42JTf+zKM4zHfomXA1Ykf9qGha20COzAGLjCP51uVOOWW/phyN0Rm38ozSLGZ3K9CrGPo9f012dNVlz1p72sVa25Cb/drgMgkqYGkcb5uGOEtR0X/tx8Lxuq/7Pck+iygsAobHU0bBAPIUMCUMQ3K3OJXFxxihYRH1RqfpMv5g8nJnVnlov2f9lWah6Xeh4LcClsJB2I0SoHz0E/RNIj31GT65u0quxK00RHa5VOqoYSvy6P4P98rH+gazHPONej+Mu07dD6JFuk3WOHR09RcxxEPfJPjDsbc9P19jPyiCe9VzH3Y/nnjcx+E444YTfEm56zu9W9I+qLqvP1Geql19SHjvv0s1QuyEBW8P8v/z/0OE/IGPf4UkjmMVRYcJ/OI5ySQL1k1Me6O5r34vvUjVEXHsNMUdRWbOtPc0Vlrdw6oM6Te4+GhvquS84sKra9IG+0/SjD0XSsJUN4Ch850MKKcLgJeNy02/TR/UM+DIKyKxuvEUSm/orL4s8z10uLL6YkyNKKuSsg7bOgvGuHyVbRORbbm6z7QYSUlYoCiuorI/Xt2TiePglDa+CXbTIoxKLuODoKX2eZtosTAGAEinxi5Bhsku15c7BrTTS5ZZSJi286Jb4Y7To8uheAbUEOodxN9mYZOSmLmZmiq17YGRPrC4GN8uJJ5G7D2/L/G72jOfCE5p/xyXR5hSzqi6VdY14knHYgY5fxWug2A8Yf1Ald976smoBS83Y7/wUk0rkIN/7KeojccEqdMxoAA5id7B8+b3ZAdrNY+QftvmfrVW5qItv0jQ1Gh/mzAvd75cJ2YvbO/o9IrADpDU01d8uOHZkd7Edyx0vRgGucPbIdn5rZVpBACB7Nt0sdoSGQpz9T1gT40hewhw0LGKBFCe/pzwm5mkF68WEe87tnWVSrzEJyiO8u9+1neqIqMWbJcN4XZQw421+JBCGCiCQzjbj9oRW7rAVQd+2TaN729UgJbHxVV8698aoj9APrf9js0LqqJZgLACFapV//PtVUvxqoWQaLR7JIwah8a7O+3zBfN+mh15udZsF9uj0wUehpdECptxw/umSozKLKJcPWBbXAW0rIRpnoegEC31CY3bYuBVm36pTDZhm3TP35LHiHDXWtIFAZ+UROGh/ytVcw2tiv7Gp09m20HeApW1xS+TYZOZLtO5pJLAxbyW2sW/JzRjgGL8wkv3drN+JyRrbIP5YYc6Jw7+Dmb3iHAdJvRVSWcuvxqz9rPfN85oZJX7lyGaztqBisrB7vJaSzANl/KFgGiTA4l1DK3KMYl5cxz8DU+Cfz1nn2/21x2b4NZ5+dAQg4uB0wIqk93AbTskOLYpLbk7mFGZuVDXWb8qeAqvCWxJ+ue6nSNar6RKtx3qff/pn8KOWZ7qoFoqTT65M/gCJbe75Cu9K5FBjqK6dCl7YFIQyab9+FHETwIoaZcr6AqZEUTWC4LQNsoKId0BcFqWcVKxUShGc6rAOkckrjcZsSeftHFOh6J13iGIda3fPpi5y4bqRIqC1ltXVOweMXNhE3DS0NBbpr/LRJuJwsi626JxV/raYq22dU+BtAozlGWTcwKho+BoQd/cJ7Y6TSttZlc5nmG7/GoplXvQ1ODftU7meCaQe6LXxtWZbhQa10kuJuJ5N4BRzs9hXAb2la223MXC+MyPHSuozCH4NJSyuetB47oiJKH8bK9cy/u1ExzrrRLlDp6JthoLmS0fmpUcgF7KXUTQq1CgMnu2T7OgApzstw5DxBY89I44/ppuTSopCb5xhGenkTa6HUhIys2DFXfJVixlC4VtsopgBCe9WSe0aixwJYGkTC2uU8G0vHrx3U/u9JbMs4+dTEkl2Xj3fxMkfoArL+yFr2wz8hVGmJNGiS+MbgrE78Ktadjt8SjsQNDJm3xROfkz2xrHiYGcboMKSLT9vvTngUawTMMh8WPCToLHV4/P0suxz3/xYNMsN186NkYdFzPGUx7NeoUUL6SyXwdHffaOfXLoztHe2oIxpSRnWPs2czFkv8/LlA710rLxwZ+hfvdC70JX5WgRxrGAlyXB/R9pC4QCKzom89C2kvQOGFhblEjm9EcWTjyRdRnjvsEXTsNNiW/hPuoIvx89Gr99+WTSgtJLBIX+40b4PErYGqGMWY9t55g87EZ5weV5aReWw9cPXi1dyFpmQ9ipgMjxw+c2bJVXF8oqx57zbPoxF6Li9Zfuu/oJudFUspNCEqHrBoZIE3/d5qiq9LyEpFi19ObXuXPr4HuBSxARvh177QpozeN7tEkYZwEs7YNAbnBWA+dtWBPjp0CxciIdcX16uvOFQC4dN3TfWAMhYJrfCCuKwYGTWPaJlb9+uIcU1x0Heg61ed/nYiGbChtHG8NKjHYnhb/MQbTMq79R5TSEvgV8iDups+fZ+kZ31cmCoZAPxoytD8GZExflQk0psGL+8o9inoiscJyUdasqSjroscOkddV6IdkBk6l33Icl9g4W14zEpa0QZcAnHleRRjNYw1YNNA2CeZcvsgkHxfCfgD60rWa02Y/AyfSPyNo7eDnVl5jzG9qZ/NiIh+iMZstmF7dNyk3r75BjHBMFkxtmUsEBRE/N5/rAuaaAztkcTcPagX09YxLEq92L7LLX8Jr3JnT3r1zVyRRsUEmOAvTp+HNl493ztlrD/3+EnxCAQ2LQNV04c2uPkaG8hnqBYPHXwndbCQLN/HeK7mb2TdsBwTT53nmyzkekCc2JfaV/HtScW6vt8yPLaCeS9ePn//YCMkN5m69809hiq6Q0WNsCtQvuWH/ROU56aclTci4/Waz0LagVMPQZ9rhn5msRrKgpFMkw1NlAKK9S3jDZQdgAD8QDLoLywc+SxlbKB+sDSd/idsbU3UxO5JP45xJlGPNtqGYfTemguHx2+x+QGbKGpb35g7Oq8OOKOTRtyx0W4Z75WHEqi25JEE7xiwbsgIr7hBUq16uT9eVwkAKrQQyKdlVoXJkZ+UgpS1ucuenDZE4H6bKg+Am5gGKhKKGR6Js/WUYcqUGSSw4DgTvB+xtOx+NKUeYqmBCFniIFf7Tna7jc79p57cqCFcMCXrCWk7MN5isrT/UcD/L6w/k3i3v0sLdpwDGvybhPkEg3miemIzWW5Zew9ccDwbHcI6sjF1NUInLmEWXNfJzKAM5MtOCTaPuVH2I7y8UJSgBOFenul4I+/QKfCuESUptcqFM4LCb3kQ7cfucUxyB5El4B+yhbvxT/whGUuLerAsFZnoZPi65FMzfON9rAqS9PuSf1BFz0KNhsNevvKrBrFiRIJiVKk8NeWWk7w8Nu7WMkr130DC7iVPAmUASnedZshmUhlZRXo1NA3xaN6gbmUvljRidC1ctRnyflZbfl3pT4x076NKDczdCXt5Doagwz92m"
            // Because the default is written back, storing "" through encodeServerConfigList
            // resets the list: the next read sees "", takes this branch and stores the default
            // again.
            encodeServerConfigList(configStr)
        }
        // The !! cannot fail here, since both branches leave configStr non-null, even when
        // serverStorage yields null and the default is used.
        return configStr!!

    }

    /**
     * Replaces the stored server list with config as given. No format check is made, so whatever
     * string is passed here is what later reads return, unless it is empty.
     */
    fun encodeServerConfigList(config: String) {

        serverStorage?.encode(SEVER_CONFIG, config)
    }

    /**
     * Follows the same read-or-default flow as decodeServerConfigList, under the AD_CONFIG key and
     * with its own built-in default.
     */
    fun decodeAdConfigList(): String {
        var configStr = serverStorage?.decodeString(AD_CONFIG)
        if (TextUtils.isEmpty(configStr)) {
            // Built-in default, stored so later reads find it
            configStr =
                "sfOC2S9NgDUzUurxbZtDNYyymn6eZYZEHsi8wE3tKQexsNLmeEP/uwa7yVGQhlnXUmKYql/i1ze/ZeN67J72Wi7H85isxX7pGKTmxRww6F5TkC9em+A07acjSLlvRqNaGq5ZniQeIUcGPpqj7fca8PWCKQG2/zeQBlUR/n7E8VwvEBdOctzP6kfnqpHHLcPgF0Ku4E8ctXQWvita8GrGc/yGOloCBYBOWS0bYF1Qeb4GvUWG9D6h2HViPjBLq/DDVb1xDgyvMm45l5nWN3uv1wJbLdgrH0IOT74VSxrQHsXBNbcS6MRAzVejssXvGeLm6knd/ZBH8BoYy8El4w3P/LqTkj67MOvuKlf4VKkYmzcNiTNY/7r6eDF5eDZspPtToaAid8t1h+ks/j58V/F0Uv10xYTaQqJxKfeWrXqjHiDjdmFz+kccpxqxDOm/a1SOIYTeGNgjFE8oKMK7D+bNRmC2BdgvDGQd6myHSH9HNLSLmKsr9CHmudPOyRajA3MO20g5PvqlftWXX0whuF0YnIk9aAvz4i9N2wqSz1fyxx/Yw/Du+WIP7KaZyi8JnblKynFRsNYSiox+WZnKHemAfRPCNVW9UTR8y7nXc5wIUI4nIu0IgyHea4HOEd+03PNOrMzR+JbIxY2prLUR9EFTpg7YK5p+heSEE6QJkfZLn1wKHSQUJ0ssCeopTUpB80pnXpSqUAKnW4XnNlpImsMIdgTRgMIna8i+QfJWrz8rFmq68XLnX1EtTpRZkP0hOeV5JxlPLVACgeh/JU3drb1QqtdfMkeuOqQczzQjaL5Kcr/LQqho1AsZFVUe+UoWNk8RMUwExavTvf31VKN7gYTG0F/QP+ke5zBgM/2QkAlKNPrVsdWU8n7zxhi4JOOxT4QEFJ6iHNXJOerQyD5GpEncIeJTt5cT2NrJJsLdZ5MqvW/P1noHX6sl23HeVk9Pzkw7nu3kp4aKCB+u9xc2SxBIxpN0wV/uL3V5e8wIa183CewiEN6R3dJtd8qFQ2bfNX5CMfsmwTavortswBo5yc5X4J11fK1pggDDRX3mPIihFhzXokAz05nVPA/bjQqYeEmAjMMLXcEgZjDDO9ygJhaKaJLQMKqDadLVUtMlNOF6efvwWR4gtgqzo7A2/DpcXRXpVuMiDFtI2I3ZA5nfuBNf9frayo9S7zxrHHCZQ1+MGNOn3PEZZQfO1/w3oEezGWvd1PJ2XUE6vB829ZPSqEQHqBRvf3ItvOWnK6jVEKmj68+O5PPILk/eR3rvY1rZv5NIcYXY2hCe6VIbryw7vPqapEPHJBF7KfJPH1iaZV0CGvEcbgTcgCpRTy5kMw5gMGcXD0vvbT/t90fgKUKbH+mgMc1o3fUtmiOSX9fFR5B9xZp2NJyAMd4EO37G092QIEqw8eNOJOV3HR1lxWIn3cQJmCyTGiRJxn5+Ewt37jeM1wtVfCqq5pIs82h/M6JZKwaraljb/PwOfY2KnMCkUo+GnWtcxn1tRXUt83YU/YwaVKfUsefnf9CN6gISB4SwwSCvqOKcgMbziqhs+SPpDTBeqtiKl3jis+I9+UBXIL8ikWDtmTFaBZFOfYRSKpfVxxEJw4//AlA3hhpTrngNjeFR/oBVpJrNMBHp6qW5F4+6MBJCe0fKBlKTKAJX2yW65SVMDkBG3UEWY3ERHAZboKEYq3lL+bXCSYaUcHJT6wqRZbRo0khHb7ML9/7PyKm8VGcnVisiMPPAyw9cpTngtxPXmC2awlyoXrW2G+/IhdG3nIRtlVJ8DacqIqt3erwwSNWTik15txyEp48752aSFlLsWMKKiR2FNbT5J8J5pVhqkrcr2FZZJGswdRLI8fmywgFPEU7uG0mw9PUt9yOVXuWkhFonMJRmhuncuCcM4fYXjLuDQrEKikfeDtEHEicZORcUX8kxeyhd3H2yEhlikgXwKn0ytZ0+Uycckw4t6fT65zheT4GHrvLb9h2UVCvJG2BKG9NIVgbNmFGGj2JdMBjnl+aAJCSayQhlfR6kmvQPGk3XiH+k/Sj08WVShfoe9GDDfTC/NHuz6SPXSvjnjybKCwVP0KH83yO4Fx4AubH4A2/AVz303VsfxoK2Bjd74I7T9DPsDxIiH2GNpYVJvzvrmgPSLvUSa/kD8JhupAdx4W6XAC1RKnF/jDUjnlFQnsZ9Fdl47nJa8kl84yCDZ4AmgvAatp6Yvlkn1A5ANvpKP/+kYx50GliHJhHcXjSkzCPxjQes/+xjN7/Ts1sGwVAb3VbsvjG6PZ15RDy98uETLWA0fo8xHGj2XwggzaZwmFC7Hv5pdrcrcgpTgrnnAK2V5aaVyNPExJBfx8iSakiEO/KyamgOw4mVvt/UQDdG7JQqo7RoORRwojip8unh3WGVWed+v0OdozfUzBHUxSXPMUF+MFdVwJd5yLnxOuIrkbuIFYjh65Sqz8Wy83wQ6hbZuPC9Zqe9r5cVjoQYUmN7XaCdoclmxIsjdwl4RL3+HMEv3xvkh1EgKyulD5fPrMjXSvRMnIPcC/AFGANY6bIbI1eVQFAUIbmYN2VKc6NUy4c/qTFlXHmISrvDlcPBTzp+PwWc6gKLvt7kyauCDvGtAbF02qA8cQBYHEADc97Z8DWqEU/9/hTi4LLEjrcLjicoeh8oru5999J7i7L+vx8xMWM7I33kEsdgD0FTlUgqhLBoIPvtYZKsmqkj47bA7ChYsRYaIMv5QiHsw3SGEr8q3RYL3ocAVBHKgLNQJ4NSOUknSU/PJovm7ALknAjkOeOVhMXkgNc3M+ADjfXoQaobweZ/xLjCBe/SX0BJs8tpJ5iGlvrJtWxcW/sXpxoGFHMA01+3Ct1nosy0CaVUhUVgwhDICSMZpJWvTtxggORyp28DjUpjd37bZxOnS3re91ts1zKfhezRCPRkbMF0OfvA7dhHUTyg/mNz6gf/f0WC5EKb8iWIg3jsG0y8Vh24h37RUM+RoverfN+6zNeILrnvDeoAW0AbMzIrRB6mWxN+4dquNuXrEuWUbSPOOFbSWJEmh9sLMKBAvBRmtJGGZxoBfIXMw+cNg/NNVQHGj0ZSO9Do+085gCV3sx8ewyee90/TWflMFuC5Q2CJnDtrpsM8f0u492IQsm4sqMMHHEH9TxP9dEaipM7lHYD1SRPFQVOxNKPiH8dM3wZcUtFa6f5YqrVoULAeggetSWfjVkm0Zbo+4p2aVOQg19M80EoAw6nWvFq+R3ih+Bru2G/OQMrHSNjKvRxud5SX4KqhcskNsIwHYbt/2jBBaTDhpQQ1XBnuy8FQy52KzYZq/guG48v4G6h33/NwjjxBpJdp7Z1eUd/y2+sPDd+0kZE="
            encodeAdConfigList(configStr)
        }
        // Logs the returned ad list string, whether stored or default, on every call.
        Log.e("TAGGG","configStr=="+configStr)
        // As at the server list return, both branches leave configStr non-null, so the !! does not
        // throw.
        return configStr!!

    }

    /**
     * Replaces the stored ad list; storing an empty string makes the next decodeAdConfigList put
     * the built-in default back.
     */
    fun encodeAdConfigList(config: String) {
        serverStorage?.encode(AD_CONFIG, config)
    }

    /**
     * Reads with a default of true, so it reports true until setFirstStarConnect has stored a
     * value. For example, a fresh install returns true, and after setFirstStarConnect(false) it
     * returns false.
     */
    fun getFirstStarConnect(): Boolean {
        return serverStorage?.decodeBool(FIRST_START_CONNECT, true)!!
    }

    /**
     * Stores the flag under FIRST_START_CONNECT and replaces any earlier value; later reads from
     * any process that opens this ID see the new value.
     */
    fun setFirstStarConnect(isFirstStartConnect: Boolean) {
        serverStorage?.encode(FIRST_START_CONNECT, isFirstStartConnect)
    }
}
