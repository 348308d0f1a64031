package com.lorretra.xysdk.data;

import com.lorretra.xysdk.request.PromoState;

import org.json.JSONObject;

/**
 * Reads the VIP centre reply into PromoState: the level list and, when present, the user's own
 * level info.
 */
public final class VipInfoParser {

    public static void parseVipInfo(JSONObject response) {
        // Levels are read first, then the user's own level info. Both come from this same reply.
        PromoState.parseLevels(response);
        PromoState.parseLevelInfo(response);
    }
}
