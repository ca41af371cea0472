package d.a.a.a;

import android.content.Context;

import d.a.a.a.a.b.v;

import java.io.File;

public abstract class m<Result> implements Comparable {
  public Context c_4;
  public f_2 a;
  public v e;
  public final d.a.a.a.a.c.i f;
  public j<Result> d_4;
  public l<Result> b = new l<Result>(this);
  public abstract Result a();
  public abstract String e();
  public boolean h() {
    return true;
  }
  public m() {
    // Null when the class lacks the annotation, and f() reports exactly that.
    f = getClass().getAnnotation(d.a.a.a.a.c.i.class);
  }
  public void a(Result result) {
    // Default behavior is to do nothing.
  }
  public void b(Result result) {
    // Default behavior is to do nothing.
  }
  /**
   * Relative path for this instance's files: the .Fabric directory followed by the
   * identifier returned by {@link #b()}.
   */
  public String c() {
    return ".Fabric" + File.separator + b();
  }
  public void a(Context context, f_2 fabric, j<Result> callback,
                        v idManager) {
    this.a = fabric;
    // Files, caches and databases land under .Fabric/ followed by b(), and preference names get
    // b() plus ":" as a prefix.
    this.c_4 = new g_2(context, b(), c());
    this.d_4 = callback;
    this.e = idManager;
  }
  public final void g() {
    b.a(this.a.e, new Void[]{null});
  }
  public abstract String b();

  /**
   * Instances that depend on the other sort after it; annotated ones sort after
   * unannotated ones.
   */
  @Override
  public int compareTo(Object o) {
    m another = (m) o;
    // Dependency order decides first. Annotation presence only breaks ties, and 0 means no order
    // between the two.
    if (a(another)) {
      return 1;
    } else if (another.a(this)) {
      return -1;
    } else if (f() && !another.f()) {
      return 1;
    } else if (!f() && another.f()) {
      return -1;
    } else {
      return 0;
    }
  }

  /**
   * True if this instance's annotation lists a class that the other instance is.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public boolean a(m kit) {
    if (f()) {
      for (Class dependency : f.value()) {
        // isAssignableFrom also matches subclasses of a listed class.
        if (dependency.isAssignableFrom(kit.getClass())) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean f() {
    return f != null;
  }
}
