/*
 * Holds a game URL and a game image value for a share message payload, both kept as strings with
 * plain getters and setters.
 */
package cn.rongcloud.im.server.response;

public class ShareMessageData {

    String gameUrl;
    String gameImg;

    public String getGameImg() {
        return gameImg;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameImg(String gameImg) {
        this.gameImg = gameImg;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

}
