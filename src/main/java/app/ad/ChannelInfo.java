/*
 * Holds a channel name, a package string and an id with plain getters and setters. It implements
 * Tracker with the same null-returning trace and prefixing tag as the other Tracker types in this
 * package.
 */
package app.ad;

public class ChannelInfo implements Tracker {

    String prefixA = "i590XW";
    int numberA = 1197;
    String valueA = prefixA + numberA;

    String prefixB = "g84D5";
    int numberB = 7398;
    String valueB = prefixB + numberB;

    @Override
    public void prepare() {
        String marker = "o1OXHK"+2224;
    }

    @Override
    public Object trace(Object method) {
        String marker = "m6IET"+ 4835;
        String text = method.toString();
        String trailer = "gNS9D"+6419;
        String tag = "fIKCPX" + text;
        return null;
    }

    private String channel;
    private String pack;
    private String xid;

    public String getChannel() {
        String marker = "hT88"+"uFF63G";
        return channel;
    }

    public String getPack() {
        return pack;
    }

    public String getXid() {
        String marker = "v0SA5"+"qIFP";
        return xid;
    }

    public void setChannel(String str) {
        this.channel = str;
    }

    public void setPack(String str) {
        this.pack = str;
    }

    public void setXid(String str) {
        this.xid = str;
    }

    @Override
    public String tag(String method) {
        String marker = "h7N1"+7851;
        return "w6FB77" + method;
    }
}
