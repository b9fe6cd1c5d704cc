/*
 * Holds one notice as a mutable bean: text and links, open and close times, display options,
 * targeting entries, a banner layout with two buttons, and optional image URLs keyed by screen
 * density. NoticeManager2 turns instances into JSON to store them in the local database, then
 * parses them back for merging, filtering and banner display. Status and type are kept as raw
 * strings and parsed into NoticeStatus and NoticeType on every read, so an unparseable value only
 * shows up when a getter runs. bannerImage holds image bytes that NoticeManager2 attaches after
 * reading them from the image table.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public class Notice {
    private String body;
    private String linkUrl;
    private String contentUrl;
    private String title;
    private int format;
    /**
     * The stored JSON row is keyed on this value, cached images are tagged with it, and merging
     * matches server notices against stored ones by it.
     */
    private long id;
    private long revision;
    /**
     * Raw type string; getType parses it on every call, and setType takes the raw
     * string too.
     */
    public String type;
    private boolean immediately;
    /**
     * Raw status string: setStatus stores it unchecked, and getStatus parses it on each call.
     */
    private String status;
    private long openTime;
    private long closeTime;
    private List<NoticeTarget> targets;
    private int btnType;
    /**
     * Explicit defaults are false for these two flags, 0 for interval and background color, and
     * null for view; the other fields keep Java's defaults.
     */
    private boolean startupOnly = false;
    private boolean repeat = false;
    private String marketAppLink;
    private int interval = 0;
    private int bgColor = 0;
    private String view = null;

    private String bannerTitle;
    private int bannerTitleColor;
    private String bannerDescription;
    private int bannerDescriptionColor;
    private String bannerBtn1Text;
    private int bannerBtn1Color;
    private String bannerBtn1Url;
    private String bannerBtn2Text;
    private int bannerBtn2Color;
    private String bannerBtn2Url;
    private int bannerBtnType;

    /**
     * Maps a density written as a decimal string to an image URL. When no key equals the screen
     * density exactly, NoticeManager2 parses each key with Integer.parseInt, so keys must be
     * integer strings.
     */
    private HashMap<String, String> dpiImages;

    private String countOnType;

    private int weight;

    /**
     * Banner image bytes, null until NoticeManager2 finds cached data for the chosen URL; toString
     * leaves them out.
     */
    private byte[] bannerImage = null;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    /**
     * Parses on every call, so the result always reflects the latest setStatus, at the cost of
     * repeated parsing.
     */
    public NoticeStatus getStatus() {
        return NoticeStatus.parse(this.status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * NoticeManager2 compares this result with banner2 and bannerlg to decide which stored notices
     * count as banners.
     */
    public NoticeType getType() {
        return NoticeType.parse(this.type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isImmediately() {
        return immediately;
    }

    public void setImmediately(boolean immediately) {
        this.immediately = immediately;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public List<NoticeTarget> getTargets() {
        return targets;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this notice.
     */
    public void setTargets(List<NoticeTarget> targets) {
        this.targets = targets;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * For banner notices, NoticeManager2 overwrites this with the URL chosen from dpiImages, and
     * that URL is also the lookup key for cached image bytes.
     */
    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getBtnType() {
        return btnType;
    }

    public void setBtnType(int btnType) {
        this.btnType = btnType;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public String getMarketAppLink() {
        return marketAppLink;
    }

    public void setMarketAppLink(String marketAppLink) {
        this.marketAppLink = marketAppLink;
    }

    public boolean isStartupOnly() {
        return startupOnly;
    }

    public void setStartupOnly(boolean startupOnly) {
        this.startupOnly = startupOnly;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public byte[] getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(byte[] bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public int getBannerTitleColor() {
        return bannerTitleColor;
    }

    public void setBannerTitleColor(int bannerTitleColor) {
        this.bannerTitleColor = bannerTitleColor;
    }

    public String getBannerDescription() {
        return bannerDescription;
    }

    public void setBannerDescription(String bannerDescription) {
        this.bannerDescription = bannerDescription;
    }

    public int getBannerDescriptionColor() {
        return bannerDescriptionColor;
    }

    public void setBannerDescriptionColor(int bannerDescriptionColor) {
        this.bannerDescriptionColor = bannerDescriptionColor;
    }

    public String getBannerBtn1Text() {
        return bannerBtn1Text;
    }

    public void setBannerBtn1Text(String bannerBtn1Text) {
        this.bannerBtn1Text = bannerBtn1Text;
    }

    public int getBannerBtn1Color() {
        return bannerBtn1Color;
    }

    public void setBannerBtn1Color(int bannerBtn1Color) {
        this.bannerBtn1Color = bannerBtn1Color;
    }

    public String getBannerBtn1Url() {
        return bannerBtn1Url;
    }

    public void setBannerBtn1Url(String bannerBtn1Url) {
        this.bannerBtn1Url = bannerBtn1Url;
    }

    public String getBannerBtn2Text() {
        return bannerBtn2Text;
    }

    public void setBannerBtn2Text(String bannerBtn2Text) {
        this.bannerBtn2Text = bannerBtn2Text;
    }

    public int getBannerBtn2Color() {
        return bannerBtn2Color;
    }

    public void setBannerBtn2Color(int bannerBtn2Color) {
        this.bannerBtn2Color = bannerBtn2Color;
    }

    public String getBannerBtn2Url() {
        return bannerBtn2Url;
    }

    public void setBannerBtn2Url(String bannerBtn2Url) {
        this.bannerBtn2Url = bannerBtn2Url;
    }

    public int getBannerBtnType() {
        return bannerBtnType;
    }

    public void setBannerBtnType(int bannerBtnType) {
        this.bannerBtnType = bannerBtnType;
    }

    public HashMap<String, String> getDpiImages() {
        return dpiImages;
    }

    /**
     * Stores the caller's map itself. A null or empty map makes banner loading fall back to
     * contentUrl.
     */
    public void setDpiImages(HashMap<String, String> dpiImages) {
        this.dpiImages = dpiImages;
    }

    public String getCountOnType() {
        return countOnType;
    }

    public void setCountOnType(String countOnType) {
        this.countOnType = countOnType;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Builds a one-line summary for logging, joining fields as "name : value" separated by ", ";
     * null fields print as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("id : ").append(this.id)
                .append(", revision : ").append(this.revision)
                .append(", status : ").append(this.status)
                .append(", title : ").append(this.title)
                .append(", type : ").append(this.type)
                .append(", body : ").append(this.body)
                .append(", immediately : ").append(this.immediately)
                .append(", format : ").append(this.format)
                .append(", contentUrl : ").append(this.contentUrl)
                .append(", linkUrl : ").append(this.linkUrl)
                .append(", open : ").append(this.openTime)
                .append(", close : ").append(this.closeTime)
                .append(", btnType : ").append(this.btnType)
                .append(", startupOnly : ").append(this.startupOnly)
                .append(", repeat : ").append(this.repeat)
                .append(", marketAppLink : ").append(this.marketAppLink)
                .append(", interval : ").append(this.interval)
                .append(", targets : ");

        // Targets are appended back to back with no separator, and nothing follows the label when
        // the list is null or empty.
        if (targets != null) {
            for (NoticeTarget target : this.targets) {
                sb.append(target.toString());
            }
        }

        sb.append(", view : ").append(this.view);
        sb.append(", bgcolor : ").append(this.bgColor);
        sb.append(", bannerTitle : ").append(this.bannerTitle);
        sb.append(", bannerTitleColor : ").append(this.bannerTitleColor);
        sb.append(", bannerDescription : ").append(this.bannerDescription);
        sb.append(", bannerDescriptionColor : ").append(this.bannerDescriptionColor);
        sb.append(", bannerBtn1Text : ").append(this.bannerBtn1Text)
                .append(", bannerBtn1Color : ").append(this.bannerBtn1Color);
        sb.append(", bannerBtn1Url : ").append(this.bannerBtn1Url)
                .append(", bannerBtn2Text : ").append(this.bannerBtn2Text);
        sb.append(", bannerBtn2Color : ").append(this.bannerBtn2Color)
                .append(", bannerBtn2Url : ").append(this.bannerBtn2Url);
        sb.append(", bannerBtnType : ").append(this.bannerBtnType);
        // The map prints through HashMap's own toString, as {key=value, ...}.
        sb.append(", dpi : ").append(this.dpiImages);
        // From here the labels use "name: value", without the space before the colon.
        sb.append(", countOnType: ").append(this.countOnType);
        sb.append(", weight: ").append(this.weight);

        return sb.toString();
    }
}
