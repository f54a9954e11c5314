// Stand-in for the platform's request context: the current org and user, set by the host stand-in.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();
    private long orgId;
    private long currUserId;

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
