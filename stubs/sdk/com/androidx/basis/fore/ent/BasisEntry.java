// Stand-in for the in-house ad SDK's BasisEntry: one ad position (id, name, slot code id, type id).
package com.androidx.basis.fore.ent;

public class BasisEntry {
    private final String positionId;
    private final String positionName;
    private final String mimeLia;
    private final int luckTypeId;

    public BasisEntry(String positionId, String positionName, String mimeLia, int luckTypeId) {
        this.positionId = positionId;
        this.positionName = positionName;
        this.mimeLia = mimeLia;
        this.luckTypeId = luckTypeId;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getMimeLia() {
        return mimeLia;
    }

    public int getLuckTypeId() {
        return luckTypeId;
    }
}
