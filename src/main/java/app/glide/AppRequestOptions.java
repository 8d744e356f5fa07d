package app.glide;

import b.d.a.h_2;
import b.d.a.n.l_2;
import b.d.a.n.n_2;
import b.d.a.n.s;
import b.d.a.n.u.k_2;
import b.d.a.r.a_2;
import b.d.a.r.f_2;

/**
 * Request options, ktore z kazdej metody vracaju {@link AppRequestOptions}.
 */

public final class AppRequestOptions extends f_2 implements Cloneable {

    /**
     * Wraps super.a so the result is typed as AppRequestOptions. AppRequestManager.u uses it to
     * copy options of any other type into a new instance.
     */
    public AppRequestOptions applyOptions(a_2<?> obj) {
        return (AppRequestOptions) super.a(obj);
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    @Override
    public final a_2 E(s... objs) {
        return (AppRequestOptions) super.E(objs);
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    @SafeVarargs
    @Override
    public final a_2 F(s... objs) {
        return (AppRequestOptions) super.F(objs);
    }

    @Override
    public a_2 G(boolean object) {
        return (AppRequestOptions) super.G(object);
    }

    // Object methods.

    @Override
    public Object clone() {
        // clone goes through e_4 instead of Object.clone, so the copy gets the same
        // AppRequestOptions cast as e_4.
        return (AppRequestOptions) super.e_4();
    }

    @Override
    public a_2 a(a_2 obj) {
        return (AppRequestOptions) super.a(obj);
    }

    @Override
    public a_2 b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public a_2 c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public a_2 e_4() {
        return (AppRequestOptions) super.e_4();
    }

    @Override
    public a_2 f(Class resourceClass) {
        return (AppRequestOptions) super.f(resourceClass);
    }

    @Override
    public a_2 g(k_2 obj) {
        return (AppRequestOptions) super.g(obj);
    }

    @Override
    public a_2 h() {
        return (AppRequestOptions) super.h();
    }

    @Override
    public a_2 i(b.d.a.n.w.c.k_2 obj) {
        return (AppRequestOptions) super.i(obj);
    }

    @Override
    public a_2 j(int val) {
        return (AppRequestOptions) super.j(val);
    }

    @Override
    public a_2 k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public a_2 m() {
        // Unlike the other overrides, m does not call super. It sets w on this same instance and
        // returns it without a cast.
        w = true;
        return this;
    }

    @Override
    public a_2 n() {
        return (AppRequestOptions) super.n();
    }

    @Override
    public a_2 o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    public a_2 p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public a_2 r(int width, int height) {
        return (AppRequestOptions) super.r(width, height);
    }

    @Override
    public a_2 s(h_2 obj) {
        return (AppRequestOptions) super.s(obj);
    }

    @Override
    public a_2 u(n_2 option, Object obj) {
        return (AppRequestOptions) super.u(option, obj);
    }

    @Override
    public a_2 x(l_2 obj) {
        return (AppRequestOptions) super.x(obj);
    }

    @Override
    public a_2 y(float val) {
        return (AppRequestOptions) super.y(val);
    }

    @Override
    public a_2 z(boolean val) {
        return (AppRequestOptions) super.z(val);
    }

    @Override
    public a_2 A(s obj) {
        // A calls B with true instead of delegating to super.A.
        return (AppRequestOptions) B(obj, true);
    }

}
