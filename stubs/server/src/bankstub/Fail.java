// Stand-in for the bank's backend: a refused request, carried to the reply as status and message.
package bankstub;

import com.google.gson.JsonObject;

final class Fail extends RuntimeException {
  final JsonObject reply;

  Fail(int status, String message) {
    super(message);
    reply = Req.reply(status, message);
  }

  Fail(JsonObject reply) {
    super(reply.get("message").getAsString());
    this.reply = reply;
  }

  Fail code(int statuscode) {
    reply.addProperty("statuscode", statuscode);
    return this;
  }
}
