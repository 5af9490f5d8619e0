// Stand-in for the 4399 operate SDK's account (a sign-in service, not rebuilt here): the fields
// that the launcher reads, none of them null.
package cn.m4399.operate;

public class User {
    private final String uid;
    private final String name;
    private final String nick;
    private final boolean phoneBound;
    private final int idCardState;

    public User(String uid, String name, String nick, boolean phoneBound, int idCardState) {
        this.uid = uid;
        this.name = name;
        this.nick = nick;
        this.phoneBound = phoneBound;
        this.idCardState = idCardState;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public boolean getPhoneBound() {
        return phoneBound;
    }

    public String getState() {
        return "signed_in";
    }

    public int getVipState() {
        return 0;
    }

    public int getIdCardState() {
        return idCardState;
    }

    public boolean isIdCheckedReal() {
        return idCardState > 0;
    }

    public boolean isActivated() {
        return true;
    }
}
