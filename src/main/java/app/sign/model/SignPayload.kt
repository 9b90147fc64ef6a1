/*
 * Turns a JSON string into an access token, an address and a list of SignData entries. Each
 * element of the "hashData" array becomes one entry holding either its hash or its message items,
 * along with an optional memo. Elements that have neither a non-empty hash nor a non-empty message
 * array are dropped. Most per-field read failures fall back to null or a default value. A
 * JSONException anywhere else ends the parse and is rethrown as a plain Exception.
 */
package app.sign.model

import app.sign.net.JsonHelper
import app.sign.parse.Parser
import com.talvevik.wemixauth.a2a.data.HashData
import com.talvevik.wemixauth.a2a.data.Memo
import com.talvevik.wemixauth.a2a.data.MemoTheme
import com.talvevik.wemixauth.a2a.data.MessageData
import com.talvevik.wemixauth.a2a.data.SignData
import com.talvevik.wemixauth.a2a.data.SignType
import org.json.JSONException
import org.json.JSONObject

data class SignPayload(
    val accessToken: String,
    val address: String,
    val signDataList: List<SignData>
) {
    class SignPayloadParser : Parser<SignPayload> {
        override fun parse(str: String): SignPayload {
            return try {
                val jsonObj = JSONObject(str)
                // The address is required, so a missing key throws JSONException and fails the
                // whole payload; accessToken is read through JsonHelper with an empty default.
                val address = jsonObj.getString("address")
                val accessToken = JsonHelper.getString(jsonObj, "accessToken", "")

                val signDataList = mutableListOf<SignData>()

                val hashDataArr = jsonObj.getJSONArray("hashData")
                for (i in 0 until hashDataArr.length()) {
                    val jsonSignData = hashDataArr.getJSONObject(i)

                    // The type is required for every element, so a missing or non-numeric type
                    // fails the whole payload rather than skipping that element.
                    val type = jsonSignData.getInt("type")
                    // An explicit JSON null reads as no hash; any other read error is printed and
                    // also treated as no hash.
                    val hash = try {
                        if (!jsonSignData.isNull("hash"))
                            jsonSignData.getString("hash")
                        else
                            null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                    // A missing or non-array "message" key, and likewise a missing "memo", yields
                    // null instead of failing the parse.
                    val message = try {
                        jsonSignData.getJSONArray("message")
                    } catch (e: Exception) {
                        null
                    }

                    val memoObj = try {
                        jsonSignData.getJSONObject("memo")
                    } catch (e: Exception) {
                        null
                    }

                    val memo = if (memoObj != null) {
                        val text = JsonHelper.getString(memoObj, "text", "")
                        val theme = JsonHelper.getString(memoObj, "theme", MemoTheme.GREEN.name)
                        // The theme is matched after uppercasing, so "green" matches GREEN; an
                        // unknown name falls back to GREEN.
                        val themeEnum = try {
                            MemoTheme.valueOf(theme.uppercase())
                        } catch (e: Exception) {
                            MemoTheme.GREEN
                        }

                        Memo(text, themeEnum)
                    } else {
                        null
                    }

                    // The hash takes priority, so an element with both a non-empty hash and
                    // messages keeps only the hash, and an element with hash "" and no messages is
                    // skipped.
                    if (!hash.isNullOrEmpty()) {
                        signDataList.add(
                            SignData(
                                SignType.create(type),
                                HashData.Hash(hash),
                                memo
                            )
                        )
                    } else if (message != null && message.length() > 0) {
                        val messageDataList = mutableListOf<MessageData>()
                        for (j in 0 until message.length()) {
                            // Every message item must be a JSON object, or a JSONException aborts
                            // the parse; missing type, value or name become "".
                            val jsonMsgData = message.getJSONObject(j)
                            val msgData = MessageData(
                                JsonHelper.getString(jsonMsgData, "type", ""),
                                JsonHelper.getString(jsonMsgData, "value", ""),
                                JsonHelper.getString(jsonMsgData, "name", "")
                            )
                            messageDataList.add(msgData)
                        }
                        signDataList.add(
                            SignData(
                                SignType.create(type),
                                HashData.Message(messageDataList),
                                memo
                            )
                        )
                    }
                }

                SignPayload(accessToken, address, signDataList)
            } catch (e: JSONException) {
                e.printStackTrace()
                // Callers only see the fixed message "parsing error", while the JSONException
                // detail is only printed.
                throw Exception("parsing error")
            }
        }
    }
}
