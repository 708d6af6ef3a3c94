/*
 * Holds the fields of a sign-up request as public, mutable values: identity and session strings,
 * contact and location strings, and nine int fields set from the form.
 */
package com.garnovex.haoxue.presenter;

/**
 * Request holder for the sign-up form (HomeFillInFormActivity).
 */
public class HomeUserApplyPresenter {

    /**
     * Copies each argument into the same-named field without validation. The ints are stored as
     * given, so their codes are defined wherever the values are produced and read.
     */
    public HomeUserApplyPresenter(String user_id, String token, String name, String mobile, String recommend_id,
                                  String province, String city, int sex, int marriage, int cases, int occupation,
                                  int parent, int undergo, int purpose, int time) {
        this.user_id = user_id;
        this.token = token;
        this.name = name;
        this.mobile = mobile;
        this.recommend_id = recommend_id;
        this.province = province;
        this.city = city;
        this.sex = sex;
        this.marriage = marriage;
        this.cases = cases;
        this.occupation = occupation;
        this.parent = parent;
        this.undergo = undergo;
        this.purpose = purpose;
        this.time = time;
    }


    public String user_id;
    public String token;
    public String name;
    public String mobile;
    public String recommend_id;
    public String province;
    public String city;
    public int sex;
    public int marriage;
    public int cases;
    public int occupation;
    public int parent;
    public int undergo;
    public int purpose;
    public int time;
}
