package com.tornerel.tax.tracking;

import com.tornerel.tax.Decryptor;

public class CacheRecord {

    public String sessionId;
    public String adUnitId;
    public String adType;
    public String adNetwork;
    public String extra;
    public String errorMessage;
    public String timestamp;

    @Override
    public String toString() {
        return Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-63, -52}) + sessionId +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{52, 76}) + adUnitId +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-27, 6}) + adType +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-36, -27}) + adNetwork +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{}) + timestamp +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{}) + extra +
                Decryptor.Codec.decrypt(new byte[]{}, new byte[]{}) + errorMessage;
    }

}
