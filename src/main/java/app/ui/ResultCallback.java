package app.ui;

public class ResultCallback implements b.e.a.a.o.e_2<Void> {
    public final AmountScreen target;

    public ResultCallback(AmountScreen target) {
        this.target = target;
    }

    /**
     * On completion, starts the payment task on the target screen.
     */
    public void a(Void result) {
        AmountScreen.startPaymentTask(this.target);
    }
}
