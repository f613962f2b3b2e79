/*
 * Plain data holder for one slider entry: an image URL, two text strings and a navigation string,
 * each with a getter and setter that assign without checks, so each value stays null until set.
 */
package com.tds.raneeperfumer.model;

public class SliderModel extends BaseModel
{
    private String ImgNavigate;

    public String getImgNavigate() {
        return ImgNavigate;
    }

    public void setImgNavigate(String imgNavigate) {
        ImgNavigate = imgNavigate;
    }

    public String getImgText1() {
        return ImgText1;
    }

    public void setImgText1(String imgText1) {
        ImgText1 = imgText1;
    }

    public String getImgText2() {
        return ImgText2;
    }

    public void setImgText2(String imgText2) {
        ImgText2 = imgText2;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    private  String ImgText1;
    private  String ImgText2;
    private  String ImgUrl;
}
