/*
 * Hand-written dependency graph that, given a Context, wires a chain of providers once at
 * construction. It exposes two of them: the sending provider as the transport factory, and the
 * Session provider. initialize must create providers in dependency order, because each factory
 * call receives providers built before it. Builder collects the Context and passes it through
 * x2.d_2.a with Context.class before constructing the component.
 */
package injection;

import android.content.Context;

import c3.b0_2;
import c3.c0_2;
import c3.i0_2;

import java.util.concurrent.Executor;

/***
 * Service Locator (Context, Session).
 * @see Session
 */
final class AppComponent extends ComponentBase {
  public static ComponentBase.Builder builder() {
    return new Builder();
  }

  private ob.a_2<Context> context;
  private ob.a_2<Executor> executor;
  private ob.a_2<b0_2> sendingProvider;
  private ob.a_2<b3.f_2> timestampProvider;
  private ob.a_2<b3.r_2> schedulerProvider;
  private ob.a_2 storeProvider;
  private ob.a_2 retryPolicy;
  private ob.a_2<b3.l_2> uploaderProvider;
  private ob.a_2<a3.c_2> workerProvider;
  private ob.a_2<b3.p_2> jobProvider;
  private ob.a_2<Session> sessionProvider;
  private ob.a_2 sessionStore;


  /**
   * Order matters here: sessionStore feeds storeProvider, and retryPolicy feeds sendingProvider.
   * sendingProvider, timestampProvider and schedulerProvider must all exist before the worker,
   * uploader and job providers that take them as arguments.
   */
  private void initialize(final Context contextParams) {
    this.executor = x2.a_2.a(ExecutorFactory.create());

    context = x2.c_2.a(contextParams);
    sessionStore = w2.j_2.a(context, e3.c_2.a(), e3.d_2.a());
    storeProvider = x2.a_2.a(w2.l_2.a(context, (w2.j_2) sessionStore));

    retryPolicy = i0_2.a(context, c3.f_2.a(), c3.g_2.a());

    sendingProvider = x2.a_2.a(c0_2.a(e3.c_2.a(), e3.d_2.a(), c3.h_2.a(), retryPolicy));

    timestampProvider = a3.g_2.b(e3.c_2.a());
    schedulerProvider = a3.i_2.a(context, (ob.a_2) sendingProvider, (a3.g_2) timestampProvider, e3.d_2.a());

    // The same sendingProvider field is passed twice here and again to uploaderProvider and
    // jobProvider, so all of them receive one provider object.
    workerProvider = a3.d_2.a(executor, storeProvider, (a3.i_2) schedulerProvider, (ob.a_2) sendingProvider, (ob.a_2) sendingProvider);
    uploaderProvider = b3.m_2.a(context, storeProvider, (ob.a_2) sendingProvider, schedulerProvider, executor, (ob.a_2) sendingProvider, e3.c_2.a());
    jobProvider = b3.q_2.a(executor, (ob.a_2) sendingProvider, schedulerProvider, (ob.a_2) sendingProvider);
    sessionProvider = x2.a_2.a(SessionFactory.create(e3.c_2.a(), e3.d_2.a(), (ob.a_2) workerProvider, uploaderProvider, jobProvider));
  }

  @Override
  c3.c_2 getTransportFactory() {
    // ComponentBase
    return sendingProvider.get();
  }

  @Override
  Session getSession() {
    // ComponentBase
    return sessionProvider.get();
  }
  private AppComponent(final Context context) { initialize(context); }
  private static final class Builder implements ComponentBase.Builder {
    private Context context;

    @Override public Builder setContext(Context context) {
      this.context = x2.d_2.b(context);
      return this;
    }

    @Override public ComponentBase build() {
      x2.d_2.a(context, Context.class);
      return new AppComponent(context);
    }
  }
}
