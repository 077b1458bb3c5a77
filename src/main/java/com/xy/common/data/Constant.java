package com.xy.common.data;

/**
 * Shared defaults. gameUser.serverId is the server used when the game names none.
 */
public class Constant {
    public static final GameUser gameUser = new GameUser();

    public static class GameUser {
        public String serverId = "1";
    }
}
