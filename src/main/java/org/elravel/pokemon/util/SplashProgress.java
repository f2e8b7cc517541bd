/*
 * Draws a black splash screen with a pulsing title and a status line on the thread that calls run,
 * until stop is called. As a ProgressListener, the setters only change fields that the loop's next
 * paint reads, about every 50 ms. An Applet parent is painted directly through its graphics
 * context. Any other container gets a child Panel that is repainted, then removed once the loop
 * ends. setTitle takes effect only if called before run.
 */
package org.elravel.pokemon.util;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Panel;

import org.elravel.label.Positioned;
import org.elravel.label.PulsingLabel;
import org.elravel.label.TextDrawer;
import org.elravel.rs2blitz.client.ProgressListener;

public class SplashProgress implements Runnable, ProgressListener {
  private Container container;
  private String status = "";
  private String filename = "";
  private String dots = "";
  private Panel panel;
  /**
   * Volatile so that stop, called from another thread, ends the loop in showProgress.
   */
  private volatile boolean running;
  private String title = null;

  public SplashProgress(Container container) {
    this.container = container;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  private void showProgress(final Container parent) {
    running = true;
    final PulsingLabel logo = new PulsingLabel(new Positioned() {
      public int getX() {
        return parent.getWidth();
      }

      public int getY() {
        return parent.getHeight();
      }
    });
    if (title != null) {
      logo.setText(title);
    }
    panel = new Panel() {
      public void paint(Graphics g) {
        g.setColor(Color.black);
        g.fillRect(0, 0, parent.getWidth(), parent.getHeight());
        logo.update();
        logo.render(g);
        g.setColor(Color.white);
        // For example status "Loading", dots ".." and filename "a.agf" give "Loading.. (a.agf)";
        // an empty or null filename adds nothing.
        String statusStr = status + dots;
        if (filename != null && !filename.equals("")) {
          statusStr += (" (" + filename + ")");
        }
        TextDrawer.drawCentered(statusStr, null, parent.getWidth(), parent.getHeight() + 2 * logo.getHeight(), g);
      }

      // Paints straight away without the default clear, since paint fills the whole area black
      // itself.
      public void update(Graphics g) {
        paint(g);
      }
    };
    panel.setSize(parent.getWidth(), parent.getHeight());
    if (!(parent instanceof java.applet.Applet)) {
      parent.add(panel);
      parent.validate();
    }

    int i = 0;
    while (running) {
      // Every fifth pass (about 250 ms) the dots advance: "..." grows to "....", which is cut back
      // to ".", then "..", then "..." again. Empty dots stay empty.
      if (i == 5) {
        if (dots.length() != 0) {
          dots += ".";
          if (dots.length() > 3) {
            dots = ".";
          }
        }
        i = 0;
      }

      if (parent instanceof java.applet.Applet) {
        Graphics g = null;
        while (g == null) {
          // Retry until the container hands out a graphics context.
          g = parent.getGraphics();
          try {
            parent.repaint();
          } catch (Exception e) {
          }
          try {
            Thread.sleep(10);
          } catch (Exception e) {
          }
        }
        parent.repaint();
        panel.paint(g);
        g.dispose();
      } else {
        panel.repaint();
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException iex) {
      }
      i++;
    }
    parent.remove(panel);
    parent.validate();
  }

  public void run() {
    showProgress(container);
  }

  public void stop() {
    running = false;
  }

  public void setStatus(String status) {
    // A trailing "..." is moved into dots so the loop animates it: "Checking..." gives status
    // "Checking" and dots "...". Any other status clears the dots.
    if (status.endsWith("...")) {
      this.status = status.substring(0, status.length() - 3);
      dots = "...";
    } else {
      this.dots = "";
      this.status = status;
    }
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public void setPercent(int percent) {
  }
}
