package de.selvira.e3xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Holds the localized information text of a model or model type as optional attributes, one per
 * language tag, plus icon, id and key. Every field may be null, and an absent attribute never
 * stops the read.
 */
@Element
public class InformationType
{
	/**
	 * The attribute name defaults to the field name. Renaming a field without adding an explicit
	 * name changes which XML attribute it binds to.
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
	 * This attribute uses the underscore form "de_DE", unlike the hyphenated "en-AU" or "zh-Hans".
	 * The explicit name is what lets the underscore tag be read at all. The value is kept apart
	 * from plain "de" and is never merged into it.
	 */
	@Deprecated
	@Attribute( name="de_DE", required=false )
	protected String deDE;

	@Attribute(required=false)
	protected String el;

	@Attribute(required=false)
	protected String en;

	/**
	 * The explicit name is needed because a hyphen cannot appear in a Java field name. Without it
	 * the optional attribute would be looked up as "enAU" and stay null.
	 */
	@Attribute(name="en-AU", required=false )
	protected String enAU;

	@Attribute(name="en-GB", required=false )
	protected String enGB;

	/**
	 * Like deDE, the underscore attribute "en_US" is read into its own field. Code asking only for
	 * "en" will not see this value.
	 */
	@Deprecated
	@Attribute(name="en_US", required=false )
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
	 * The icon attribute sits beside the language values but is not a language. It is stored as
	 * given and not checked or resolved here.
	 */
	@Attribute(required=false)
	protected String icon;

	/**
	 * An optional id, so it is null when the attribute is missing. Check it before using it as a
	 * key.
	 */
	@Attribute(required=false)
	protected String id;

	@Attribute(required=false)
	protected String it;

	@Attribute(required=false)
	protected String ja;

	/**
	 * The key attribute is optional and kept exactly as read.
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
	 * The explicit name maps the hyphenated "pt-PT" onto the field ptPT. Plain "pt" is a separate
	 * field.
	 */
	@Attribute(name="pt-PT", required=false )
	protected String ptPT;

	@Attribute(required=false)
	protected String ro;

	@Attribute(required=false)
	protected String ru;

	/**
	 * The underscore attribute "ru_RU" is stored apart from plain "ru", and neither is filled from
	 * the other.
	 */
	@Deprecated
	@Attribute( name="ru_RU", required=false )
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
	 * The underscore attribute "zh_CN" is read into its own field. It is not mapped onto zhHans or
	 * zhHant, so a document that carries only "zh_CN" leaves both of those null.
	 */
	@Deprecated
	@Attribute(name="zh_CN", required=false )
	protected String zhCN;

	/**
	 * The hyphenated script tags need explicit names to map onto legal Java identifiers.
	 */
	@Attribute(name="zh-Hans", required=false )
	protected String zhHans;

	@Attribute(name="zh-Hant", required=false )
	protected String zhHant;

	/**
	 * The no-argument constructor lets Simple XML create the instance before it sets fields, so it
	 * must remain.
	 */
	public InformationType()
	{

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
		// Returns null if the attribute was absent or never set.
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
		// A null value drops the "pt-PT" attribute from the next serialized output.
		this.ptPT = value;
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
		// Read-only in this class: the value comes only from an "ru_RU" attribute in parsed XML,
		// because no method here assigns ruRU.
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
		// Only reading XML fills this field, since this class has no method that assigns zhCN.
		// Returns null when the "zh_CN" attribute was absent.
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
		// The only way to obtain the "de_DE" value; nothing in this class assigns it, so it is
		// null unless the XML carried that attribute.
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
		// Filled only from the "en_US" attribute of parsed XML. Nothing here copies it into en, so
		// callers that want a fallback must do it themselves.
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
	 * Sets the value of the icon property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setIcon(String value) {
		// Stored exactly as passed. Null omits the icon attribute when the object is written.
		this.icon = value;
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
	 * Gets the value of the icon property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getIcon() {
		// Returns the icon attribute unchanged, or null when it was absent.
		return icon;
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
		// Null when the element had no id attribute.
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
		// Returned as read, with no trimming or normalization.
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

}
