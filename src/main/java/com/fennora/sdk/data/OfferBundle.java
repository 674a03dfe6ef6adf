/*
 * A mutable holder for one placement's wall style: twenty-two string fields, each with a getter
 * and setter that store and return the value without checks or defaults. Only the implicit
 * no-argument constructor exists, so a new instance holds null in every field until set. Colours,
 * fonts and pictures stay text, and any parsing or fallback belongs to the code that reads them.
 */
package com.fennora.sdk.data;

/**
 * The ad wall style of one placement, from the wallcreative reply: colours, fonts, texts and
 * pictures of the wall, its offers and buttons, and the display mode (style name) that
 * OfferManager passes on when it shows the placement's ad.
 */
public class OfferBundle {
    /**
     * No constructor requires it, so a bundle can exist with a null placementId. A reader using it
     * as a key must handle null.
     */
    private String placementId;
    /**
     * Plain text, so any match on it with String.equals is case-sensitive and cannot be made on
     * null.
     */
    private String styleName;
    private String titleText;
    private String titleFont;
    private String overallFont;
    private String subtitleText;
    /**
     * Colour fields here are strings in whatever form they were set. Nothing converts them to
     * colour ints, so a bad value surfaces only where it is parsed.
     */
    private String subtitleCol;
    private String subtitleBackCol;
    /**
     * Picture fields sit beside colour fields for the same areas. This class does not choose
     * between them, so a reader must decide which wins when both are set.
     */
    private String subtitleBackPic;
    private String appwallBackCol;
    private String appwallBackPic;
    private String offerBackCol;
    private String offerBackEdge;
    private String offerBackPic;
    private String offerTitleCol;
    private String offerDesCol;
    private String buttonBackCol;
    private String buttonBackEdge;
    private String buttonBackPic;
    /**
     * btnTextCol breaks the naming pattern of the other button fields, and its getter and setter
     * keep that name.
     */
    private String btnTextCol;
    private String buttonUnavailColor;
    private String currencyIcon;

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Setters replace the value with no check, so passing null clears it.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getTitleFont() {
        return titleFont;
    }

    public void setTitleFont(String titleFont) {
        this.titleFont = titleFont;
    }

    public String getOverallFont() {
        return overallFont;
    }

    public void setOverallFont(String overallFont) {
        this.overallFont = overallFont;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public String getSubtitleCol() {
        return subtitleCol;
    }

    public void setSubtitleCol(String subtitleCol) {
        this.subtitleCol = subtitleCol;
    }

    public String getSubtitleBackCol() {
        return subtitleBackCol;
    }

    public void setSubtitleBackCol(String subtitleBackCol) {
        this.subtitleBackCol = subtitleBackCol;
    }

    public String getSubtitleBackPic() {
        return subtitleBackPic;
    }

    public void setSubtitleBackPic(String subtitleBackPic) {
        this.subtitleBackPic = subtitleBackPic;
    }

    public String getAppwallBackCol() {
        return appwallBackCol;
    }

    public void setAppwallBackCol(String appwallBackCol) {
        this.appwallBackCol = appwallBackCol;
    }

    public String getAppwallBackPic() {
        return appwallBackPic;
    }

    public void setAppwallBackPic(String appwallBackPic) {
        this.appwallBackPic = appwallBackPic;
    }

    public String getOfferBackCol() {
        return offerBackCol;
    }

    public void setOfferBackCol(String offerBackCol) {
        this.offerBackCol = offerBackCol;
    }

    public String getOfferBackEdge() {
        return offerBackEdge;
    }

    public void setOfferBackEdge(String offerBackEdge) {
        this.offerBackEdge = offerBackEdge;
    }

    public String getOfferBackPic() {
        return offerBackPic;
    }

    public void setOfferBackPic(String offerBackPic) {
        this.offerBackPic = offerBackPic;
    }

    public String getOfferTitleCol() {
        return offerTitleCol;
    }

    public void setOfferTitleCol(String offerTitleCol) {
        this.offerTitleCol = offerTitleCol;
    }

    public String getOfferDesCol() {
        return offerDesCol;
    }

    public void setOfferDesCol(String offerDesCol) {
        this.offerDesCol = offerDesCol;
    }

    public String getButtonBackCol() {
        return buttonBackCol;
    }

    public void setButtonBackCol(String buttonBackCol) {
        this.buttonBackCol = buttonBackCol;
    }

    public String getButtonBackEdge() {
        return buttonBackEdge;
    }

    public void setButtonBackEdge(String buttonBackEdge) {
        this.buttonBackEdge = buttonBackEdge;
    }

    public String getButtonBackPic() {
        return buttonBackPic;
    }

    public void setButtonBackPic(String buttonBackPic) {
        this.buttonBackPic = buttonBackPic;
    }

    public String getBtnTextCol() {
        return btnTextCol;
    }

    public void setBtnTextCol(String btnTextCol) {
        this.btnTextCol = btnTextCol;
    }

    public String getButtonUnavailColor() {
        return buttonUnavailColor;
    }

    public void setButtonUnavailColor(String buttonUnavailColor) {
        this.buttonUnavailColor = buttonUnavailColor;
    }

    /**
     * Like every other getter here, it returns the stored value with no fallback for null.
     */
    public String getCurrencyIcon() {
        return currencyIcon;
    }

    public void setCurrencyIcon(String currencyIcon) {
        this.currencyIcon = currencyIcon;
    }
}
