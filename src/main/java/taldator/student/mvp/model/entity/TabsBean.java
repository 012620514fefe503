/*
 * Pairs a tab label with a drawable resource id. The @DrawableRes annotation is only on the field,
 * not on the constructor or setter parameters, so those accept any int. The no-argument
 * constructor leaves name null and imageResid 0.
 */
package taldator.student.mvp.model.entity;

import android.support.annotation.DrawableRes;

/**
 * Tabs Bean类
 */
public class TabsBean {
    private String name;
    @DrawableRes
    private int imageResid;

    public TabsBean(String name, int imageResid) {
        this.name = name;
        this.imageResid = imageResid;
    }

    public TabsBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageResid() {
        return imageResid;
    }

    public void setImageResid(int imageResid) {
        this.imageResid = imageResid;
    }
}
