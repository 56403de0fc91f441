/*
 * Holds one radio station or category record as public String fields, which Gson turns into JSON
 * and back when favorites are stored. One constructor fills the three category fields, another the
 * seven station fields, and the no-argument one leaves every field null for Gson or for the
 * setters. Equality and hashing look only at topid and topname, so contains and remove on lists of
 * these items match stations by those two values alone.
 */
package com.belnolix.alldesiradio.Model_Class;

import java.io.Serializable;

public class Cat_Item_Model implements Serializable {


    public String topid, topname, topimage, topurl, topfreq, topvi,topcity;
    public String play,plcity;
    public String wake;

    public String getTopcity() {
        return topcity;
    }

    public void setTopcity(String topcity) {
        this.topcity = topcity;
    }


    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getPlcity() {
        return plcity;
    }

    public void setPlcity(String plcity) {
        this.plcity = plcity;
    }

    public String getTopid() {
        return topid;
    }

    public void setTopid(String topid) {
        this.topid = topid;
    }

    public String getTopname() {
        return topname;
    }

    public void setTopname(String topname) {
        this.topname = topname;
    }

    public String getTopimage() {
        return topimage;
    }

    public void setTopimage(String topimage) {
        this.topimage = topimage;
    }

    public String getTopurl() {
        return topurl;
    }

    public void setTopurl(String topurl) {
        this.topurl = topurl;
    }

    public String getTopfreq() {
        return topfreq;
    }

    public void setTopfreq(String topfreq) {
        this.topfreq = topfreq;
    }

    public String getTopvi() {
        return topvi;
    }

    public void setTopvi(String topvi) {
        this.topvi = topvi;
    }

    public String getCat_Id() {
        return Cat_Id;
    }

    public void setCat_Id(String cat_Id) {
        Cat_Id = cat_Id;
    }

    public String getCat_Name() {
        return Cat_Name;
    }

    public void setCat_Name(String cat_Name) {
        Cat_Name = cat_Name;
    }

    public String getCate_Image() {
        return Cate_Image;
    }

    public void setCate_Image(String cate_Image) {
        Cate_Image = cate_Image;
    }

    public String Cat_Id;
    public String Cat_Name;
    public String Cate_Image;

    /**
     * Fills only the category fields; every top* field and play, plcity and wake stay null.
     */
    public Cat_Item_Model(String Cat_Id, String Cat_Name, String Cate_Image) {
        this.Cat_Id = Cat_Id;
        this.Cat_Name = Cat_Name;
        this.Cate_Image = Cate_Image;
    }

    /**
     * Station constructor; play, plcity, wake and the three category fields stay null.
     */
    public Cat_Item_Model(String topid, String topname, String topimage, String topurl, String topfreq, String topvi, String topcity) {
        this.topid = topid;
        this.topname = topname;
        this.topimage = topimage;
        this.topurl = topurl;
        this.topfreq = topfreq;
        this.topvi = topvi;
        this.topcity = topcity;
    }

    public Cat_Item_Model() {

    }

    /**
     * Two items match when their topid values match and their topname values match; every other
     * field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Cat_Item_Model))
            return false;

        Cat_Item_Model other = (Cat_Item_Model) obj;
        // Null-safe on both fields: two null topids count as equal, a null against a non-null does
        // not, and topname follows the same rule.
        return !(this.getTopid() != null ? !this.getTopid().equals(other.getTopid()) : other.getTopid() != null) && (this.getTopname() != null ? this.getTopname().equals(other.getTopname()) : other.getTopname() == null);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with 0 for null, so equal items hash alike; e.g.
        // topid "a" (hash 97) with a null topname gives 97 * 31 + 0 = 3007.
        return (this.getTopid() != null ? this.getTopid().hashCode() : 0) * 31 + (this.getTopname() != null ? this.getTopname().hashCode() : 0);
    }

}
