package com.simple.four.messenger.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Natural order is by clickCount, highest first. Only ChatAppBean instances can be compared.
 */
public final class ChatAppBean implements Parcelable, Comparable {

    private String label;
    private long lastUsed;
    private long clickCount;
    private Drawable icon;
    private String packageName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only label and clickCount travel through a Parcel, written in this order. After
        // unparceling, icon and packageName are null and lastUsed is 0.
        dest.writeString(label);
        dest.writeLong(clickCount);
    }

    public String getLabel() {
        return label;
    }


    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public long getClickCount() {
        return clickCount;
    }

    public void setClickCount(long clickCount) {
        this.clickCount = clickCount;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    public ChatAppBean() {
    }

    protected ChatAppBean(Parcel in) {
        // Must read in the same order writeToParcel writes.
        this.label = in.readString();
        this.clickCount = in.readLong();
    }

    /**
     * 从包信息中得到直购的一些基本的信息
     * 初始化ChatAppBean
     *
     * @param context
     * @param packageName
     * @return
     */
    public static ChatAppBean fromPackage(Context context, String packageName) {
        ChatAppBean bean = new ChatAppBean();
        // If the package is not found, the bean is still returned, with null label, icon and
        // packageName and clickCount 0.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            bean.label = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));//应用的名字
            bean.icon = packageInfo.applicationInfo.loadIcon(pm);//应用的图标
            bean.clickCount = 0;
            bean.packageName = packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Descending by count: 5 vs 2 gives -1, so 5 sorts first. Comparison is used instead of
     * subtracting two longs, which could overflow the int result.
     */
    public int compareClickCount(ChatAppBean another) {
        if (clickCount == another.clickCount) {
            return 0;
        } else if (clickCount < another.clickCount) {
            return 1;
        } else {

            return -1;
        }
    }

    public static final Creator<ChatAppBean> CREATOR = new Creator<ChatAppBean>() {
        @Override
        public ChatAppBean createFromParcel(Parcel in) {
            return new ChatAppBean(in);
        }

        @Override
        public ChatAppBean[] newArray(int size) {
            return new ChatAppBean[size];
        }
    };

    @Override
    public int compareTo(Object o) {
        // Passing anything other than a ChatAppBean throws ClassCastException.
        return compareClickCount((ChatAppBean) o);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
