package de.selvira.e3xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Each localized label of a group is an optional XML attribute on this element, with one field per
 * language tag plus key and id. A field left null is simply absent from the element, so any subset
 * of languages can appear.
 */
@Root
public class GroupType {

    /**
     * Simple XML needs a no-argument constructor to build the object before filling fields from
     * attributes, so this must stay even though it does nothing.
     */
    public GroupType() {

    }

    /**
     * With required=false a missing attribute leaves the field null instead of failing the whole
     * read. Callers must therefore handle null for every language, not just rare ones.
     */
    @Attribute(required=false)
    protected String ar;

    @Attribute(required=false)
    protected String ca;

    /**
     * The XML attribute name defaults to the field name, so renaming any field in this class
     * changes the attribute read and written unless an explicit name is added.
     */
    @Attribute(required=false)
    protected String cs;

    @Attribute(required=false)
    protected String da;

    @Attribute(required=false)
    protected String de;

    @Attribute(required=false)
    protected String el;

    /**
     * The plain "en" value and the regional "en-AU" and "en-GB" values are kept in separate
     * fields. Nothing here falls back from one to another, so a document with only "en" leaves the
     * regional fields null.
     */
    @Attribute(required=false)
    protected String en;

    /**
     * An explicit name is needed because "en-AU" contains a hyphen, which cannot appear in a Java
     * field name. Without it the attribute would be matched as "enAU" and never found in the XML.
     */
    @Attribute(name = "en-AU", required=false)
    protected String enAU;

    /**
     * Same hyphen rule as en-AU: the explicit name maps the XML attribute "en-GB" onto the Java
     * field enGB.
     */
    @Attribute(name = "en-GB", required=false)
    protected String enGB;

    @Attribute(required=false)
    protected String es;

    @Attribute(required=false)
    protected String fi;

    @Attribute(required=false)
    protected String fr;

    @Attribute(required=false)
    protected String he;

    @Attribute(required=false)
    protected String hr;

    @Attribute(required=false)
    protected String hu;

    /**
     * Here id is one of the optional attributes, like the languages. A group read without it keeps
     * id null, so code using it as a lookup key must check for null first.
     */
    @Attribute(required=false)
    protected String id;

    @Attribute(required=false)
    protected String it;

    @Attribute(required=false)
    protected String ja;

    /**
     * The key attribute is optional and stored unchanged. No uniqueness among groups is checked in
     * this class.
     */
    @Attribute(required=false)
    protected String key;

    @Attribute(required=false)
    protected String ko;

    @Attribute(required=false)
    protected String ms;

    @Attribute(required=false)
    protected String nb;

    @Attribute(required=false)
    protected String nl;

    @Attribute(required=false)
    protected String pl;

    /**
     * Plain "pt" and regional "pt-PT" are independent fields; setting one never fills the other.
     */
    @Attribute(required=false)
    protected String pt;

    /**
     * The explicit name is required because "pt-PT" has a hyphen that a Java identifier cannot
     * hold.
     */
    @Attribute(name = "pt-PT", required=false)
    protected String ptPT;

    @Attribute(required=false)
    protected String ro;

    @Attribute(required=false)
    protected String ru;

    @Attribute(required=false)
    protected String sk;

    @Attribute(required=false)
    protected String sv;

    @Attribute(required=false)
    protected String th;

    @Attribute(required=false)
    protected String tr;

    @Attribute(required=false)
    protected String uk;

    @Attribute(required=false)
    protected String vi;

    /**
     * The explicit names map the hyphenated script tags "zh-Hans" and "zh-Hant" onto legal Java
     * fields. Dropping them would make both values silently stay null on read, since the attribute
     * is optional.
     */
    @Attribute(name = "zh-Hans", required=false)
    protected String zhHans;

    /**
     * Kept separate from zhHans. No default Chinese value is derived from either one.
     */
    @Attribute(name = "zh-Hant", required=false)
    protected String zhHant;

    /**
     * Gets the value of the ro property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRo() {
        // Returns null when the attribute was absent from the parsed XML or never set.
        return ro;
    }

    /**
     * Sets the value of the ro property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRo(String value) {
        // Passing null removes the attribute from the next serialized output, because an optional
        // null attribute is not written.
        this.ro = value;
    }

    /**
     * Gets the value of the ru property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRu() {
        return ru;
    }

    /**
     * Sets the value of the ru property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRu(String value) {
        this.ru = value;
    }

    /**
     * Gets the value of the sk property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSk() {
        return sk;
    }

    /**
     * Sets the value of the sk property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSk(String value) {
        this.sk = value;
    }

    /**
     * Gets the value of the sv property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSv() {
        return sv;
    }

    /**
     * Sets the value of the sv property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSv(String value) {
        this.sv = value;
    }

    /**
     * Gets the value of the th property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTh() {
        return th;
    }

    /**
     * Sets the value of the th property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTh(String value) {
        this.th = value;
    }

    /**
     * Gets the value of the tr property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTr() {
        return tr;
    }

    /**
     * Sets the value of the tr property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTr(String value) {
        this.tr = value;
    }

    /**
     * Gets the value of the uk property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUk() {
        return uk;
    }

    /**
     * Sets the value of the uk property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUk(String value) {
        this.uk = value;
    }

    /**
     * Gets the value of the vi property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVi() {
        return vi;
    }

    /**
     * Sets the value of the vi property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVi(String value) {
        this.vi = value;
    }

    /**
     * Gets the value of the zhHans property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getZhHans() {
        // Backed by the attribute named "zh-Hans", not "zhHans". Code that builds attribute names
        // from getter names must use the explicit annotation name instead.
        return zhHans;
    }

    /**
     * Sets the value of the zhHans property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setZhHans(String value) {
        // Only the field changes. No other language value is touched or kept in sync.
        this.zhHans = value;
    }

    /**
     * Gets the value of the zhHant property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getZhHant() {
        return zhHant;
    }

    /**
     * Sets the value of the zhHant property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setZhHant(String value) {
        this.zhHant = value;
    }

    /**
     * Gets the value of the ar property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAr() {
        return ar;
    }

    /**
     * Sets the value of the ar property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAr(String value) {
        this.ar = value;
    }

    /**
     * Gets the value of the ca property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCa() {
        return ca;
    }

    /**
     * Sets the value of the ca property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCa(String value) {
        this.ca = value;
    }

    /**
     * Gets the value of the cs property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCs() {
        return cs;
    }

    /**
     * Sets the value of the cs property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCs(String value) {
        this.cs = value;
    }

    /**
     * Gets the value of the da property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDa() {
        return da;
    }

    /**
     * Sets the value of the da property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDa(String value) {
        this.da = value;
    }

    /**
     * Gets the value of the de property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDe() {
        return de;
    }

    /**
     * Sets the value of the de property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDe(String value) {
        this.de = value;
    }

    /**
     * Gets the value of the el property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEl() {
        return el;
    }

    /**
     * Sets the value of the el property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEl(String value) {
        this.el = value;
    }

    /**
     * Gets the value of the en property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEn() {
        return en;
    }

    /**
     * Sets the value of the en property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEn(String value) {
        this.en = value;
    }

    /**
     * Gets the value of the enAU property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEnAU() {
        // The value comes from the XML attribute "en-AU" through the explicit name on the field.
        return enAU;
    }

    /**
     * Sets the value of the enAU property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEnAU(String value) {
        this.enAU = value;
    }

    /**
     * Gets the value of the enGB property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEnGB() {
        return enGB;
    }

    /**
     * Sets the value of the enGB property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEnGB(String value) {
        this.enGB = value;
    }

    /**
     * Gets the value of the es property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEs() {
        return es;
    }

    /**
     * Sets the value of the es property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEs(String value) {
        this.es = value;
    }

    /**
     * Gets the value of the fi property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFi() {
        return fi;
    }

    /**
     * Sets the value of the fi property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFi(String value) {
        this.fi = value;
    }

    /**
     * Gets the value of the fr property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFr() {
        return fr;
    }

    /**
     * Sets the value of the fr property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFr(String value) {
        this.fr = value;
    }

    /**
     * Gets the value of the he property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHe() {
        return he;
    }

    /**
     * Sets the value of the he property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHe(String value) {
        this.he = value;
    }

    /**
     * Gets the value of the hr property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHr() {
        return hr;
    }

    /**
     * Sets the value of the hr property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHr(String value) {
        this.hr = value;
    }

    /**
     * Gets the value of the hu property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHu() {
        return hu;
    }

    /**
     * Sets the value of the hu property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHu(String value) {
        this.hu = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        // Returns null when the element had no id attribute, since the attribute is optional.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        // Setting null drops id from the written element rather than writing an empty attribute.
        this.id = value;
    }

    /**
     * Gets the value of the it property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIt() {
        return it;
    }

    /**
     * Sets the value of the it property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIt(String value) {
        this.it = value;
    }

    /**
     * Gets the value of the ja property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJa() {
        return ja;
    }

    /**
     * Sets the value of the ja property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJa(String value) {
        this.ja = value;
    }

    /**
     * Gets the value of the key property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKey() {
        // Returns the key exactly as read, with no trimming or case change.
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Gets the value of the ko property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKo() {
        return ko;
    }

    /**
     * Sets the value of the ko property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKo(String value) {
        this.ko = value;
    }

    /**
     * Gets the value of the ms property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMs() {
        return ms;
    }

    /**
     * Sets the value of the ms property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMs(String value) {
        this.ms = value;
    }

    /**
     * Gets the value of the nb property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNb() {
        return nb;
    }

    /**
     * Sets the value of the nb property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNb(String value) {
        this.nb = value;
    }

    /**
     * Gets the value of the nl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNl() {
        return nl;
    }

    /**
     * Sets the value of the nl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNl(String value) {
        this.nl = value;
    }

    /**
     * Gets the value of the pl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPl() {
        return pl;
    }

    /**
     * Sets the value of the pl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPl(String value) {
        this.pl = value;
    }

    /**
     * Gets the value of the pt property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPt() {
        return pt;
    }

    /**
     * Sets the value of the pt property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPt(String value) {
        this.pt = value;
    }

    /**
     * Gets the value of the ptPT property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPtPT() {
        // Maps to the hyphenated attribute "pt-PT". Returns null when only plain "pt" was present.
        return ptPT;
    }

    /**
     * Sets the value of the ptPT property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPtPT(String value) {
        // Writes only the regional Portuguese value. The plain "pt" field is left as it was.
        this.ptPT = value;
    }

}
