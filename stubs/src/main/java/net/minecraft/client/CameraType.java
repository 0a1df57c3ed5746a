// Stand-in for Minecraft 1.20.1's CameraType: first person, third person behind and in front (plain working version).
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true, false),
    THIRD_PERSON_BACK(false, false),
    THIRD_PERSON_FRONT(false, true);

    private final boolean firstPerson;
    private final boolean mirrored;

    CameraType(boolean firstPerson, boolean mirrored) {
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    public boolean m_90612_() {
        return firstPerson;
    }

    public boolean isMirrored() {
        return mirrored;
    }
}
