package com.tornerel.tax.tracking;

import com.tornerel.tax.Decryptor;

public class CacheRecord {

    public String downX;
    public String downY;
    public String upX;
    public String upY;
    public String clickTime;
    public String viewWidth;
    public String viewHeight;

    @Override
    public String toString() {
        return Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-63, -52}) + downX +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{52, 76}) + downY +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-27, 6}) + upX +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-36, -27}) + upY +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{}) + viewHeight +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{}) + clickTime +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{}) + viewWidth;
    }

}
