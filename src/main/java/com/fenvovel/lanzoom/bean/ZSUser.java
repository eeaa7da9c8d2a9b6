/*
 * Mutable user profile tied to one table row, with id as the key. Every field is a boxed type, so
 * null stands for a value never set. The constructors differ only in which fields they fill, and
 * the setters change single fields afterwards.
 */
package com.fenvovel.lanzoom.bean;

/**
 * Entity mapped to table "ZSUSER".
 */
public class ZSUser implements java.io.Serializable {

    private Long id;
    private String avatar;
    private String nickName;
    private Integer sex;
    private Integer height;
    private Integer stepObject;
    private Integer weight;
    private Integer walk;

    /**
     * Leaves every field null; the object is then filled through the setters.
     */
    public ZSUser() {
    }

    /**
     * Only the key is set; every other field stays null until a setter runs.
     */
    public ZSUser(Long id) {
        this.id = id;
    }

    /**
     * Values are assigned in field order. Swapping two Integer arguments, such as height and
     * weight, still compiles, so argument order at each call must be checked by hand.
     */
    public ZSUser(Long id, String avatar, String nickName, Integer sex, Integer height, Integer stepObject, Integer weight, Integer walk) {
        this.id = id;
        this.avatar = avatar;
        this.nickName = nickName;
        this.sex = sex;
        this.height = height;
        this.stepObject = stepObject;
        this.weight = weight;
        this.walk = walk;
    }

    /**
     * Leaves avatar and nickName null, unlike the eight-argument form.
     */
    public ZSUser(Long id, Integer sex, Integer height, Integer stepObject, Integer weight, Integer walk) {
        this.id = id;
        this.sex = sex;
        this.height = height;
        this.stepObject = stepObject;
        this.weight = weight;
        this.walk = walk;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * Like each Integer getter here, this may return null, and unboxing that straight to int
     * throws NullPointerException.
     */
    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getStepObject() {
        return stepObject;
    }

    public void setStepObject(Integer stepObject) {
        this.stepObject = stepObject;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getWalk() {
        return walk;
    }

    public void setWalk(Integer walk) {
        this.walk = walk;
    }

}
