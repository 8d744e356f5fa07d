package app.glide;

import android.content.Context;
import android.net.Uri;

import b.d.a.c_2;
import b.d.a.i_2;
import b.d.a.j_2;
import b.d.a.o.l_2;
import b.d.a.o.q;
import b.d.a.r.f_2;

/**
 * Request manager, ktory vytvara {@link AppRequestBuilder} a pouziva {@link AppRequestOptions}.
 */

public class AppRequestManager extends j_2 {

    public AppRequestManager(c_2 imageRequestBuilder, l_2 lifecycle,
                             q treeNode, Context context) {
        super(imageRequestBuilder, lifecycle, treeNode, context);
    }

    @Override
    public i_2 l(Class cs) {
        // Every builder made here is an AppRequestBuilder, and the casts in m, n, q and r depend
        // on that.
        return new AppRequestBuilder<>(e, this, cs, f);
    }

    @Override
    public i_2 m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public i_2 n() {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public i_2 q(Uri uri) {
        return (AppRequestBuilder) ((AppRequestBuilder) n()).V(uri);
    }

    @Override
    public i_2 r(String str) {
        return (AppRequestBuilder) n().T(str);
    }

    @Override
    public void u(f_2 requestOptions) {
        // Options of any other type are first copied into a new AppRequestOptions, so super.u only
        // ever receives that type.
        if (requestOptions instanceof AppRequestOptions) {
            super.u(requestOptions);
        } else {
            AppRequestOptions dstRequestOptions = new AppRequestOptions();
            dstRequestOptions = dstRequestOptions.applyOptions(requestOptions);
            super.u(dstRequestOptions);
        }
    }

}
