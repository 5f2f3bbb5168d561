/*
 * Provider of Session objects. It holds five providers, and each get() call pulls one value from
 * every provider and hands them to newSession, which calls the Session constructor. create is the
 * static entry point AppComponent uses, while newSession builds a Session directly from ready
 * values. Argument order matters: clockProvider and executorProvider share the type a_2, so
 * swapping them would still compile.
 */
package injection;

import x2.b_2;

import e3.a_2;

import a3.e_2;

import b3.l_2;

import b3.p_2;

/***
 * Factory produce of  {@link Session}
 * @see AppComponent
 */
public final class SessionFactory implements b_2<Session> {
  private final ob.a_2<a_2> clockProvider;
  private final ob.a_2<a_2> executorProvider;
  private final ob.a_2<e_2> workerProvider;
  private final ob.a_2<l_2> uploaderProvider;
  private final ob.a_2<p_2> jobProvider;

  /***
   * SessionFactory constructor
   * @param workerProvider {@link a3.d_2}
   * @param uploaderProvider {@link b3.m_2}
   * @param jobProvider {@link b3.q_2}
   */
  public SessionFactory(
      ob.a_2<a_2> clockProvider,
      ob.a_2<a_2> executorProvider,
      ob.a_2<e_2> workerProvider,
      ob.a_2<l_2> uploaderProvider,
      ob.a_2<p_2> jobProvider) {
    this.clockProvider = clockProvider;
    this.executorProvider = executorProvider;
    this.workerProvider = workerProvider;
    this.uploaderProvider = uploaderProvider;
    this.jobProvider = jobProvider;
  }

  @Override
  public Session get() {
    // No Session is stored in this factory, so each call to get() constructs a new one from
    // freshly pulled values.
    return newSession(
        clockProvider.get(),
        executorProvider.get(),
        workerProvider.get(),
        uploaderProvider.get(),
        jobProvider.get());
  }

  public static SessionFactory create(
      ob.a_2<a_2> clockProvider,
      ob.a_2<a_2> executorProvider,
      ob.a_2<e_2> workerProvider,
      ob.a_2<l_2> uploaderProvider,
      ob.a_2<p_2> jobProvider) {
    return new SessionFactory(
        clockProvider,
        executorProvider,
        workerProvider,
        uploaderProvider,
        jobProvider);
  }

  public static Session newSession(
      a_2 clock,
      a_2 executor,
      e_2 worker,
      l_2 uploader,
      p_2 job) {
    return new Session(clock, executor, worker, uploader, job);
  }
}
