package de.selvira.e3xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Localized names held as optional attributes, one per language tag, plus id and key. Any subset
 * may be present, and a missing attribute leaves its field null.
 */
@Element
public class NameType
{
	/**
	 * The attribute name defaults to the field name, so renaming a field changes the XML binding.
	 */
	@Attribute(required=false)
	protected String ar;

	@Attribute(required=false)
	protected String ca;

	@Attribute(required=false)
	protected String cs;

	@Attribute(required=false)
	protected String da;

	@Attribute(required=false)
	protected String de;

	/**
	 * The underscore tag "de_DE" needs an explicit name. Its value stays separate from plain "de"
	 * and is never merged into it.
	 */
	@Deprecated
	@Attribute(name="de_DE", required=false)
	protected String deDE;

	@Attribute(required=false)
	protected String el;

	@Attribute(required=false)
	protected String en;

	/**
	 * A hyphen cannot occur in a Java identifier, so "en-AU" is bound through an explicit name.
	 */
	@Attribute(name="en-AU", required=false)
	protected String enAU;

	@Attribute(name="en-GB", required=false)
	protected String enGB;

	/**
	 * The underscore "en_US" value is kept in its own field, apart from "en".
	 */
	@Deprecated
	@Attribute(name="en_US", required=false)
	protected String enUS;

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
	 * An optional id. It is null when the attribute is absent, so check it before using it as a
	 * lookup key.
	 */
	@Attribute(required=false)
	protected String id;

	@Attribute(required=false)
	protected String it;

	@Attribute(required=false)
	protected String ja;

	/**
	 * The key is optional and kept exactly as read.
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

	@Attribute(required=false)
	protected String pt;

	/**
	 * The explicit name binds the hyphenated "pt-PT" attribute.
	 */
	@Attribute(name="pt-PT", required=false)
	protected String ptPT;

	@Attribute(required=false)
	protected String ro;

	@Attribute(required=false)
	protected String ru;

	/**
	 * The underscore "ru_RU" value is kept apart from plain "ru".
	 */
	@Deprecated
	@Attribute(name="ru_RU", required=false)
	protected String ruRU;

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
	 * The "zh_CN" value is not mapped onto zhHans or zhHant, so a document carrying only "zh_CN"
	 * leaves both of those null.
	 */
	@Deprecated
	@Attribute(name="zh_CN", required=false)
	protected String zhCN;

	/**
	 * The hyphenated script tags "zh-Hans" and "zh-Hant" need explicit names to bind to these
	 * fields.
	 */
	@Attribute(name="zh-Hans", required=false)
	protected String zhHans;

	@Attribute(name="zh-Hant", required=false)
	protected String zhHant;

	/**
	 * Simple XML needs this no-argument constructor to create the instance before filling fields.
	 */
	public NameType()
	{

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
		// Returns null if the attribute was absent or never set.
		return pt;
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
		this.ro = value;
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
		return ptPT;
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
	 * Gets the value of the ro property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getRo() {
		return ro;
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
	 * Gets the value of the ruRU property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Deprecated
	public String getRuRU() {
		// This class has no method that assigns ruRU, so the value only ever comes from an "ru_RU"
		// attribute in parsed XML.
		return ruRU;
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
	 * Sets the value of the zhHans property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setZhHans(String value) {
		this.zhHans = value;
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
	 * Gets the value of the zhCN property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Deprecated
	public String getZhCN() {
		// Null unless the XML carried "zh_CN". This class has no method that assigns it.
		return zhCN;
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
		return zhHans;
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
	 * Gets the value of the deDE property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Deprecated
	public String getDeDE() {
		// Filled only from the "de_DE" attribute during a read. Nothing here copies it into "de".
		return deDE;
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
	 * Gets the value of the enAU property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getEnAU() {
		return enAU;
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
	 * Gets the value of the enUS property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	@Deprecated
	public String getEnUS() {
		// Filled only from the "en_US" attribute of parsed XML. Callers that want to fall back
		// from en to this value must do it themselves.
		return enUS;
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
	 * Sets the value of the id property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setId(String value) {
		this.id = value;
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
	 * Gets the value of the id property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getId() {
		// Null when the name element had no id attribute.
		return id;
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
	 * Gets the value of the key property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getKey() {
		// Returned exactly as read, with no normalization.
		return key;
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
	 * Sets the value of the ptPT property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setPtPT(String value) {
		// A null value omits the "pt-PT" attribute from the written element.
		this.ptPT = value;
	}

}
