package app.calendar.listeners;

public final class ConsentResultCallback implements d7.a_2 {

    public final l7.a_2 ref;

    public ConsentResultCallback(l7.a_2 ref) {
        this.ref = ref;
    }

    @Override
    public void a(h3.f_2 error) {
        BaseActivity activity = (BaseActivity) ref.z;

        activity.onBillingDisconnected();
    }
}
