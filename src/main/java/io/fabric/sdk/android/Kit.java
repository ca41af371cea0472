package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;

import java.io.File;

/**
 * Comparable, so kits can be sorted with dependencies first. Because the type is raw, compareTo
 * takes Object.
 */
public abstract class Kit<Result> implements Comparable {
  public Context context;
  public Fabric fabric;
  public IdManager idManager;
  public final io.fabric.sdk.android.services.concurrency.DependsOn dependsOnAnnotation;
  public InitializationCallback<Result> initializationCallback;
  public InitializationTask<Result> initializationTask = new InitializationTask<Result>(this);
  public abstract Result doInBackground();
  public abstract String getVersion();
  public boolean onPreExecute() {
    return true;
  }
  public Kit() {
    // Null when the class lacks the annotation, and hasAnnotatedDependency() reports exactly that.
    dependsOnAnnotation = getClass().getAnnotation(io.fabric.sdk.android.services.concurrency.DependsOn.class);
  }
  public void onPostExecute(Result result) {
    // Default behavior is to do nothing.
  }
  public void onCancelled(Result result) {
    // Default behavior is to do nothing.
  }
  /**
   * Relative path for this instance's files: the .Fabric directory followed by the
   * identifier returned by {@link #getIdentifier()}.
   */
  public String getPath() {
    // For example, identifier "abc" gives ".Fabric/abc" where the separator is "/".
    return ".Fabric" + File.separator + getIdentifier();
  }
  public void injectParameters(Context context, Fabric fabric, InitializationCallback<Result> callback,
                        IdManager idManager) {
    // This must run before initialize(), which reads fabric.executorService.
    this.fabric = fabric;
    // Files, caches and databases land under .Fabric/ followed by getIdentifier(), and preference names get
    // getIdentifier() plus ":" as a prefix.
    this.context = new FabricContext(context, getIdentifier(), getPath());
    this.initializationCallback = callback;
    this.idManager = idManager;
  }
  public final void initialize() {
    // fabric is null until injectParameters runs, so calling this earlier throws
    // NullPointerException.
    initializationTask.executeOnExecutor(this.fabric.executorService, new Void[]{null});
  }
  public abstract String getIdentifier();

  /**
   * Instances that depend on the other sort after it; annotated ones sort after
   * unannotated ones.
   */
  @Override
  public int compareTo(Object o) {
    // An argument that is not a Kit throws ClassCastException.
    Kit another = (Kit) o;
    // Dependency order decides first. Annotation presence only breaks ties, and 0 means no order
    // between the two.
    if (containsAnnotatedDependency(another)) {
      return 1;
    } else if (another.containsAnnotatedDependency(this)) {
      return -1;
    } else if (hasAnnotatedDependency() && !another.hasAnnotatedDependency()) {
      return 1;
    } else if (!hasAnnotatedDependency() && another.hasAnnotatedDependency()) {
      return -1;
    } else {
      return 0;
    }
  }

  /**
   * True if this instance's annotation lists a class that the other instance is.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public boolean containsAnnotatedDependency(Kit kit) {
    if (hasAnnotatedDependency()) {
      // The scan stops at the first listed class that matches.
      for (Class dependency : dependsOnAnnotation.value()) {
        // isAssignableFrom also matches subclasses of a listed class.
        if (dependency.isAssignableFrom(kit.getClass())) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean hasAnnotatedDependency() {
    return dependsOnAnnotation != null;
  }
}
