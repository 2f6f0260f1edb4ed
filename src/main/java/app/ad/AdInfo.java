/*
 * Holds one ad's data (kind, display flag, title, description, icon, link and image list) through
 * plain getters and setters, and implements Tracker. The dialog classes read type, title, url and
 * imgs. The type picks between launching the ad, downloading it or opening its link, and imgs
 * feeds the paged image view.
 */
package app.ad;

import java.util.List;

public class AdInfo implements Tracker {

    /**
     * Action kind. A value of 0 makes PopupDialog.showDialog hand the ad to AdLauncher, 1 makes
     * the action button download the url, and 2 opens it in a browser. Any other value leaves the
     * button only closing the dialog.
     */
    private int type;

    private String show;
    private String title;
    private String desc;
    private String icon;
    /**
     * Serves both as the browser link and as the download source, and its last path segment
     * becomes the saved file name.
     */
    private String url;
    /**
     * Image urls paged by PopupDialog, which must hold at least one entry when the dialog shows,
     * since its page index is taken modulo the list size.
     */
    private List<String> imgs;

    String prefixA = "j03R5";
    int numberA = 3411;
    String valueA = prefixA + numberA;

    int numberB = 196;
    String prefixB = "d6RL";
    String valueB = prefixB + numberB;

    int numberC = 1352;
    String prefixC = "oS24";
    String valueC = prefixC + numberC;

    int numberD = 2234;
    String prefixD = "dDY3";
    String valueD = prefixD + numberD;

    @Override
    public void prepare() {
        String marker = "j5748"+4707;
    }

    @Override
    public Object trace(Object method) {
        String s = method.toString();
        String marker = "jK774"+4522;
        String tag = "fIKCPX" + s;
        String trailer = "q212G0"+"jILC";
        return null;
    }


    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIcon(String str) {
        this.icon = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getImgs() {
        String marker = "pMMU"+"vW6XW";
        return imgs;
    }

    public void setImgs(List<String> list) {
        this.imgs = list;
    }

    @Override
    public String tag(String method) {
        String tag = "w6FB77" + method;
        return tag;
    }
}
