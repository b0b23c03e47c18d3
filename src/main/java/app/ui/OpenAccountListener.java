package app.ui;

import ke.co.hfgroup.android.OpenAccountFragmentAlt;

public class OpenAccountListener extends  b.c.f{
    public OpenAccountListener(OpenAccountFragmentAlt openAccountFragmentAlt) {
    }

    @Override
    public void a(b.c.a_2 first, b.c.a_2 second) {
    }
}
