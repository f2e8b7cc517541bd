/*
 * Shows a window with one image whose two areas choose high or low detail. A press inside an area
 * hands off to ClientLauncher, which closes the window and starts the client with membership
 * requested. main skips the window when a "forcedetail" option of high or low is given.
 */
package org.elravel.worldscape317.client;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import net.elravel.util.ArgParser;
import net.elravel.util.Vector4;

public class DetailSelect extends JFrame {
  
  /**
   * Hit areas in the label's pixel coordinates, built by Vector4.computeBounds from the corner
   * points given in the constructor.
   */
  private final Vector4[] highDetail;
  private final Vector4[] lowDetail;
  
  private final ClientLauncher launcher;
  private JLabel detailLabel;

  public DetailSelect(final String[] args) {
    launcher = new ClientLauncher(args);
    initComponents();
    Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
    int width = this.getWidth();
    int height = this.getHeight();
    // Centres with adjustments of 8 and 28; on a 1920x1080 screen a 500x227 frame lands at x
    // 960-254=706, y 540-127=413.
    this.setBounds(dimension.width / 2 - (width + 8) / 2, dimension.height / 2 - (height + 28) / 2, width, height);
    highDetail = Vector4.computeBounds(new Vector4(4, 125), new Vector4(186, 218));
    lowDetail = Vector4.computeBounds(new Vector4(326, 119), new Vector4(499, 225));
  }

  private void initComponents() {
    detailLabel = new JLabel();

    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setTitle("Detail Select");
    setMaximumSize(new Dimension(500, 227));
    setMinimumSize(new Dimension(500, 227));
    setResizable(false);
    getContentPane().setLayout(new GridBagLayout());
    detailLabel.setIcon(new ImageIcon(getClass().getResource("/org/elravel/worldscape317/client/resources/detail.png"))); // NOI18N
    detailLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        handleClick(e);
      }
    });
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    getContentPane().add(detailLabel, gridBagConstraints);

    pack();
  }

  private void handleClick(MouseEvent e) {
    Vector4 point = new Vector4(e.getX(), e.getY());
    // Low detail is tested first, so a point inside both areas chooses low; a press outside both
    // does nothing.
    if (point.isWithin(lowDetail)) {
      launch(false);
    } else if (point.isWithin(highDetail)) {
      launch(true);
    }
  }

  public static void main(final String args[]) {
		// Sometimes we don't need to ask or do anything fancy.
  	String forceDetail = ArgParser.parse(args).get("forcedetail");
  	// Values other than "high" or "low", in any case, fall through to showing the window.
  	if (forceDetail != null) {
  		Boolean highDetail = null;
  		if (forceDetail.equalsIgnoreCase("high"))
  			highDetail = true;
  		else if (forceDetail.equalsIgnoreCase("low"))
  			highDetail = false;
  		if (highDetail != null) {
  			new ClientLauncher(args).launch(null, highDetail, true);
  			return;
  		}
  	}

    // The window is created on the Swing event thread.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        new DetailSelect(args).setVisible(true);
      }
    });
  }

  private void launch(boolean highDetail) {
    launcher.launch(this, highDetail, true);
  }

}
