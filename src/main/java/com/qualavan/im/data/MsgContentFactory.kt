/*
 * Builds JSON command packets as strings. Each packet has a "cmd" name and a "body" object that
 * carries the sender id from IMApi. A channel packet comes back as an empty string on a
 * JSONException. Notice packets go through createCmdMsg, which returns whatever was built before
 * an error.
 */
package com.qualavan.im.data

import com.qualavan.im.IMApi

import org.json.JSONException
import org.json.JSONObject

object MsgContentFactory {

  @JvmStatic
  fun createChannelMsg(chid: Long): String {
    return try {
      val json = JSONObject()
      val obj = JSONObject()
      obj.put("field", 1)
      obj.put("fuid", IMApi.api.getUserId())
      obj.put("chid", chid)
      json.put("cmd", "channel")
      json.put("body", obj)
      json.toString()
    } catch (e: JSONException) {
      ""
    }
  }

  @JvmStatic
  fun createNoticeMsg(tuid: Long, type: String): String {
      // A tuid of zero or below gives "{}" and no command at all.
      return if (tuid > 0) {
          createCmdMsg("notice", type, tuid);
      } else "{}";
  }

    /**
     * For example, notice with type "x" and tuid 42 gives
     * {"cmd":"notice","body":{"type":"x","fuid":<user id>,"tuid":42}}. A null tuid leaves out the
     * tuid key, and a null user id leaves out fuid.
     */
    private fun createCmdMsg(cmd:String, type: String, tuid: Long?): String {
        val json = JSONObject()
        try {
            val fuid: Long? = IMApi.api.getUserId();
            val obj = JSONObject();
            obj.put("type", type);
            obj.put("fuid", fuid);
            if (tuid != null) {
                obj.put("tuid", tuid);
            }
            json.put("cmd", cmd);
            json.put("body", obj);
        } catch (e: JSONException) {
            // the packet built so far is returned
        }
        return json.toString();
    }
}
