/*
 * Holds one response's success flag, code, message and raw data string, and turns that data into a
 * type the caller chooses, either as a whole or at a path of nested JSON keys. Both parse methods
 * funnel into parses, which picks a conversion by the requested type. A one-shot flag lets a
 * consumer claim the response only once.
 */
package com.quavolix.xukej.network.net

import java.lang.reflect.Type

import org.json.JSONArray
import org.json.JSONObject

/* ************************************************************************************************************************* *
 *                                                       [数据封装类]
 * ************************************************************************************************************************* */
class ResponseWrapper {
    /* ****************************************************** Base ********************************************************* */
    //请求结果：true=成功，false=失败
    var success = false

    //响应状态码
    var code = -1

    //响应消息
    var msg = ""

    //响应数据
    var data = ""

    //响应数据
    var responseData = ""

    //动作标识
    var action = 0

    private var hasBeenHandled = false
    /**
     * Returns true on the first call and false on every later call. For example, if two observers
     * check the same wrapper, the first gets true and the second gets false.
     */
    fun contentHandled(): Boolean {
        if (!hasBeenHandled) {
            hasBeenHandled = true
            return true
        }
        return false
    }

    constructor()

    constructor(code: Int, msg: String) {
        this.code = code
        this.msg = msg
    }

    /* ***************************************************** parse ********************************************************* */
    fun  parseJson(vararg keys: String): JSONObject = parses(JSONObject::class.java, *keys)

    fun <T> parse(t: Class<T>, vararg keys: String): T = parses(t, *keys)

    /**
     * With no keys the whole data string is converted. With keys such as ("user","name"), data is
     * parsed as an object, the walk descends into "user", and "name" is read as the requested
     * type.
     */
    fun <T> parses(t: Type, vararg keys: String): T {
        var json: JSONObject
        if(keys.isEmpty()) {
            return when (t) {
                String::class.java -> data
                JSONObject::class.java -> JSONObject(data)
                JSONArray::class.java -> JSONArray(data)
                List::class.java -> JUtils.getList(data, t)
                else -> JUtils.getClass<T>(data, t)
            } as T
        }
        json = JSONObject(data)
        //逐级进入到倒数第二个key对应的对象
        if(keys.size > 1) for (i in 0..keys.size - 2) json = JUtils.getJJson(json, keys[i])!!
        return when (t) {
            String::class.java -> JUtils.getJStr(json, keys[keys.size - 1])
            JSONObject::class.java -> JUtils.getJJson(json, keys[keys.size - 1])
            JSONArray::class.java -> JUtils.getJJsonArr(json, keys[keys.size - 1])
            List::class.java -> JUtils.getList(JUtils.getJStr(json, keys[keys.size - 1]), t)
            else -> JUtils.getClass<T>(JUtils.getJStr(json, keys[keys.size - 1]), t)
        } as T
    }
}
