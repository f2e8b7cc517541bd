/*
 * Stand-in for the obfuscated layout class that DownloaderScreen uses. Only the members that it
 * calls; the work is done by the JDK's javax.swing.GroupLayout.
 */
package org.a.a;

import java.awt.Component;
import java.awt.Container;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class a_2 extends GroupLayout {

  public a_2(Container host) {
    super(host);
  }

  /** A parallel group: 1 leading, 3 baseline. */
  public Parallel a(int alignment) {
    return new Parallel(createParallelGroup(alignment == 3 ? Alignment.BASELINE : Alignment.LEADING));
  }

  /** A sequential group. */
  public Sequential d() {
    return new Sequential(createSequentialGroup());
  }

  public void a(Group<?> group) {
    setHorizontalGroup(group.group);
  }

  public void b(Group<?> group) {
    setVerticalGroup(group.group);
  }

  /** What both kinds of group take: components, with sizes or not, and groups. */
  @SuppressWarnings("unchecked")
  public static abstract class Group<T extends Group<T>> {
    final GroupLayout.Group group;

    Group(GroupLayout.Group group) {
      this.group = group;
    }

    public T a(Component component) {
      group.addComponent(component);
      return (T) this;
    }

    public T a(Component component, int min, int pref, int max) {
      group.addComponent(component, min, pref, max);
      return (T) this;
    }

    public T a(Group<?> child) {
      group.addGroup(child.group);
      return (T) this;
    }
  }

  public static class Parallel extends Group<Parallel> {
    Parallel(GroupLayout.ParallelGroup group) {
      super(group);
    }
  }

  public static class Sequential extends Group<Sequential> {
    private final SequentialGroup sequence;

    Sequential(SequentialGroup sequence) {
      super(sequence);
      this.sequence = sequence;
    }

    /** A gap of the given sizes. */
    public Sequential b(int min, int pref, int max) {
      sequence.addGap(min, pref, max);
      return this;
    }

    /** A gap to the container's edge. */
    public Sequential d() {
      sequence.addContainerGap();
      return this;
    }

    /** A preferred gap; 0 is related. */
    public Sequential a(int placement) {
      sequence.addPreferredGap(placement(placement));
      return this;
    }

    public Sequential c(int placement, int pref, int max) {
      sequence.addPreferredGap(placement(placement), pref, max);
      return this;
    }

    private static LayoutStyle.ComponentPlacement placement(int placement) {
      return placement == 0 ? LayoutStyle.ComponentPlacement.RELATED : LayoutStyle.ComponentPlacement.UNRELATED;
    }
  }
}
