/*
 * Stand-in for the back end's fleet check and its SMS sign-in service: fleet codes are looked up
 * in stubs/data/fleets.json; a 4-digit verify code is made per phone, and verifyCodeFor gives it
 * as the SMS would; the right code is answered with the passenger (a user id per phone) and the
 * fleet's settings.
 */
package com.mivitra.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class FleetService {

    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final Random random = new Random();

    FleetService(Map<String, StubServer.Handler> calls) {
        calls.put("checkFleetCode", (userId, body) -> checkFleetCode(body));
        calls.put("sendVerifyCode", (userId, body) -> sendVerifyCode(body));
        calls.put("checkVerifyCode", (userId, body) -> checkVerifyCode(body));
    }

    public String verifyCodeFor(String phone) {
        return verifyCodes.get(phone);
    }

    public static JsonObject fleet(JsonObject body) {
        for (JsonElement fleet : StubServer.readData("fleets.json").getAsJsonArray()) {
            if (fleet.getAsJsonObject().get("fleetId").equals(body.get("fleetId"))) {
                return fleet.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject answer(String returnCode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", returnCode);
        return answer;
    }

    private JsonObject checkFleetCode(JsonObject body) {
        JsonObject fleet = fleet(body);
        JsonObject answer = answer(fleet == null ? "404" : "200");
        answer.addProperty("active", fleet != null && fleet.get("active").getAsBoolean());
        return answer;
    }

    private JsonObject sendVerifyCode(JsonObject body) {
        // Only stored here, with no SMS sent; verifyCodeFor is how a test reads it. A second
        // request for the same phone replaces the earlier code.
        verifyCodes.put(body.get("phone").getAsString(), String.format("%04d", random.nextInt(10000)));
        return answer("200");
    }

    private JsonObject checkVerifyCode(JsonObject body) {
        String phone = body.get("phone").getAsString();
        if (!body.get("verifyCode").getAsString().equals(verifyCodes.get(phone))) {
            return answer("401");
        }
        JsonObject passenger = new JsonObject();
        // User ids live only in memory and go "u1", "u2" in order of first sign-in, so each new
        // server starts counting again.
        passenger.addProperty("userId", userIds.computeIfAbsent(phone, p -> "u" + (userIds.size() + 1)));
        passenger.addProperty("phone", phone);
        JsonObject answer = answer("200");
        answer.add("passenger", passenger);
        JsonObject fleet = fleet(body);
        if (fleet != null) {
            answer.add("fleetInfo", fleet.get("settings"));
            answer.add("imageUrl", fleet.get("imageUrl"));
        }
        return answer;
    }
}
