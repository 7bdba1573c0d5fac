/*
 * Holds one product record as 28 String fields, covering identifiers and barcode, label and usage
 * text, safety notes, price, status and sales rank. A record is filled either by the all-arguments
 * constructor or by the no-argument constructor followed by setters. Each getter returns its field
 * exactly as stored, and no method validates, trims or converts anything. Because every value is
 * text, including price, status and rank, any numeric comparison or arithmetic has to parse the
 * value first.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * Java serialization writes all 28 fields, since none is transient. No serialVersionUID is
 * declared, so the runtime derives one from the class shape. Adding, removing or retyping a field
 * therefore changes that id, and instances serialized before the change fail to deserialize.
 */
public class Product implements Serializable {
    /**
     * The id is held as text, so sorting by it orders like strings: "10" comes before "9".
     */
    private String id;// ID(序号)
    private String userid;
    private String barcode;// 条形码
    private String approvalremarks;// 批准文号（备注）
    private String spec;// 规格
    private String specremarks;// 规格（备注）
    private String approval;// 批准文号
    private String generalname;// 通用名称
    private String tradename;// 商品名称
    private String manufacturer;// 生产企业
    private String subclass;// 品种类别
    private String medicare;// 医保
    private String base;// 基药
    private String otc;// otc
    private String pic;// 图片
    private String ingredient;// 药物成份
    private String mainfunctions;// 主要功能
    private String usage;// 用法用量
    private String attentions;// 注意事项
    private String adverse;// 不良反应
    private String contraindication;// 禁忌
    private String topregnant;// 妊娠用药等级
    private String tokid;// 儿童用药等级
    private String toold;// 老人用药等级
    /**
     * The price is text, so it must be parsed before use. For example, "12.50" parses with
     * Double.parseDouble or BigDecimal. A null value throws NullPointerException there, and an
     * empty one throws NumberFormatException.
     */
    private String pricelist;// 参考零售价
    /**
     * Status is kept as a String, so checks must compare strings. An Integer 1 never equals the
     * String "1".
     */
    private String state;// 状态 1('在线')0（'下线'）2(‘非法字’)
    private String honor;// 备注1:排名时间 2:排名方式
    /**
     * Sales rank is text, so a plain string sort puts "100" ahead of "20". Parse it to a number
     * before ranking.
     */
    private String ranks;// 排名销量


    /**
     * Every field stays null until its setter runs.
     */
    public Product() {
    }

    /**
     * Arguments are assigned in the same order as the fields are declared. All 28 parameters are
     * Strings, so passing two of them in swapped order still compiles and silently stores each
     * value in the wrong field.
     */
    public Product(String id, String userid, String barcode, String approvalremarks, String spec, String specremarks,
                   String approval, String generalname, String tradename, String manufacturer, String subclass, String medicare,
                   String base, String otc, String pic, String ingredient, String mainfunctions, String usage, String attentions,
                   String adverse, String contraindication, String topregnant, String tokid, String toold, String pricelist,
                   String state, String honor, String ranks) {
        this.id = id;
        this.userid = userid;
        this.barcode = barcode;
        this.approvalremarks = approvalremarks;
        this.spec = spec;
        this.specremarks = specremarks;
        this.approval = approval;
        this.generalname = generalname;
        this.tradename = tradename;
        this.manufacturer = manufacturer;
        this.subclass = subclass;
        this.medicare = medicare;
        this.base = base;
        this.otc = otc;
        this.pic = pic;
        this.ingredient = ingredient;
        this.mainfunctions = mainfunctions;
        this.usage = usage;
        this.attentions = attentions;
        this.adverse = adverse;
        this.contraindication = contraindication;
        this.topregnant = topregnant;
        this.tokid = tokid;
        this.toold = toold;
        this.pricelist = pricelist;
        this.state = state;
        this.honor = honor;
        this.ranks = ranks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getApprovalremarks() {
        return approvalremarks;
    }

    public void setApprovalremarks(String approvalremarks) {
        this.approvalremarks = approvalremarks;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSpecremarks() {
        return specremarks;
    }

    public void setSpecremarks(String specremarks) {
        this.specremarks = specremarks;
    }

    public String getApproval() {
        return approval;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public String getGeneralname() {
        return generalname;
    }

    public void setGeneralname(String generalname) {
        this.generalname = generalname;
    }

    public String getTradename() {
        return tradename;
    }

    public void setTradename(String tradename) {
        this.tradename = tradename;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSubclass() {
        return subclass;
    }

    public void setSubclass(String subclass) {
        this.subclass = subclass;
    }

    public String getMedicare() {
        return medicare;
    }

    public void setMedicare(String medicare) {
        this.medicare = medicare;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getOtc() {
        return otc;
    }

    public void setOtc(String otc) {
        this.otc = otc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public String getMainfunctions() {
        return mainfunctions;
    }

    public void setMainfunctions(String mainfunctions) {
        this.mainfunctions = mainfunctions;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getAttentions() {
        return attentions;
    }

    public void setAttentions(String attentions) {
        this.attentions = attentions;
    }

    public String getAdverse() {
        return adverse;
    }

    public void setAdverse(String adverse) {
        this.adverse = adverse;
    }

    public String getContraindication() {
        return contraindication;
    }

    public void setContraindication(String contraindication) {
        this.contraindication = contraindication;
    }

    public String getTopregnant() {
        return topregnant;
    }

    public void setTopregnant(String topregnant) {
        this.topregnant = topregnant;
    }

    public String getTokid() {
        return tokid;
    }

    public void setTokid(String tokid) {
        this.tokid = tokid;
    }

    public String getToold() {
        return toold;
    }

    public void setToold(String toold) {
        this.toold = toold;
    }

    public String getPricelist() {
        return pricelist;
    }

    /**
     * Stores the value as given, without any format check, so a malformed price only surfaces
     * where it is later parsed.
     */
    public void setPricelist(String pricelist) {
        this.pricelist = pricelist;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public String getRanks() {
        return ranks;
    }

    /**
     * Like every setter here, this accepts null and overwrites the previous value.
     */
    public void setRanks(String ranks) {
        this.ranks = ranks;
    }

}
