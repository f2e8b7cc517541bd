/*
 * A fixed-size Swing window that shows a title label, a wait line, a status line, the current file
 * name and a 0 to 100 progress bar. As a ProgressListener, each setter writes straight into one of
 * these components. start queues run on the AWT event thread, and run sets visibility to the flag
 * given at construction. The no-argument constructor's instance therefore stays hidden. Closing
 * the window does nothing; its owner must hide it.
 */
package org.elravel.rs2blitz.client;

public class DownloaderScreen extends javax.swing.JFrame implements Runnable,
    ProgressListener {

  /**
   * Chosen once at construction and applied by run; it is false when the no-argument constructor
   * is used.
   */
  private final boolean isVisable;

  public DownloaderScreen() {
    initComponents();
    isVisable = false;
  }

  public DownloaderScreen(boolean visible) {
    initComponents();
    isVisable = visible;
  }

  /**
   * Builds every component, styles them on black, lays them out with the jdesktop GroupLayout and
   * packs the window to its preferred size.
   */
  private void initComponents() {
    setTitle("~Blue-Harbor~ Downloader");
    screenPanel = new javax.swing.JPanel();
    agfLogo = new javax.swing.JLabel();
    downloadProgress = new javax.swing.JProgressBar();
    downloadLable = new javax.swing.JLabel();
    downloadName = new javax.swing.JLabel();
    waitLable = new javax.swing.JLabel();
    statusLable = new javax.swing.JLabel();

    // Close requests are ignored, so the window stays up until setVisible(false) is called, as
    // ResourceUpdater does.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setResizable(false);
    screenPanel.setBackground(new java.awt.Color(0, 0, 0));

    agfLogo.setBackground(new java.awt.Color(0, 0, 0));
    agfLogo.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 45));
    agfLogo.setForeground(new java.awt.Color(255, 0, 0));
    agfLogo.setText("~Blue-Harbor~");

    downloadProgress.setBackground(new java.awt.Color(0, 0, 0));
    // A maximum of 100 matches the percent values passed to setPercent.
    downloadProgress.setMaximum(100);

    downloadLable.setBackground(new java.awt.Color(0, 0, 0));
    downloadLable.setForeground(new java.awt.Color(255, 255, 255));
    downloadLable.setText("Downloading:");

    downloadName.setBackground(new java.awt.Color(0, 0, 0));
    downloadName.setForeground(new java.awt.Color(0, 204, 255));
    downloadName.setText("filename");

    waitLable.setBackground(new java.awt.Color(0, 0, 0));
    waitLable.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 18));
    waitLable.setForeground(new java.awt.Color(0, 0, 102));
    waitLable.setText("Please Wait.");

    statusLable.setBackground(new java.awt.Color(0, 0, 0));
    statusLable.setForeground(new java.awt.Color(153, 153, 153));
    statusLable.setText("Status");

    org.jdesktop.layout.GroupLayout screenPanelLayout = new org.jdesktop.layout.GroupLayout(screenPanel);
    screenPanel.setLayout(screenPanelLayout);
    // Horizontally, the logo fills the width from 357 pixels up. Below it come "Downloading:", a
    // 3-pixel gap, a column holding the 171-pixel bar and the file name, and then 96 pixels of
    // space. The wait line is indented 140 pixels, and the status line sits at the left.
    screenPanelLayout
        .setHorizontalGroup(screenPanelLayout
            .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(
                screenPanelLayout
                    .createSequentialGroup()
                    .add(
                        screenPanelLayout
                            .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(
                                screenPanelLayout.createSequentialGroup().addContainerGap().add(agfLogo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE))
                            .add(
                                screenPanelLayout
                                    .createSequentialGroup()
                                    .addContainerGap()
                                    .add(downloadLable)
                                    .add(3, 3, 3)
                                    .add(
                                        screenPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(downloadProgress, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 171, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(downloadName)).add(96, 96, 96))
                            .add(
                                screenPanelLayout.createSequentialGroup().add(140, 140, 140).add(
                                    waitLable))
                            .add(
                                screenPanelLayout.createSequentialGroup().addContainerGap().add(statusLable))).addContainerGap()));

    // Vertically, top to bottom: logo, wait line, a gap of at least 14 pixels that takes any extra
    // height, status line, the label and file name aligned on their baseline, 4 pixels, the bar,
    // and 86 pixels at the bottom.
    screenPanelLayout
        .setVerticalGroup(screenPanelLayout
            .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(
                screenPanelLayout
                    .createSequentialGroup()
                    .add(agfLogo)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(waitLable)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                    .add(statusLable)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                        screenPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(downloadLable).add(downloadName))
                    .add(4, 4, 4).add(downloadProgress, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(86, 86, 86)));

    org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    // The content pane holds only screenPanel, stretched to fill it both ways.
    layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(screenPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(screenPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

    // Because the frame is not resizable, the packed preferred size is its final size.
    pack();
  }

  public javax.swing.JLabel agfLogo;
  public javax.swing.JLabel downloadLable;
  public javax.swing.JLabel downloadName;
  public javax.swing.JProgressBar downloadProgress;
  public javax.swing.JPanel screenPanel;
  public javax.swing.JLabel statusLable;
  public javax.swing.JLabel waitLable;

  public void run() {
    setVisible(isVisable);
  }

  public void start() {
    // Returns at once; visibility changes later on the event thread.
    java.awt.EventQueue.invokeLater(this);
  }

  public void setStatus(String status) {
    statusLable.setText(status);
  }

  public void setFilename(String filename) {
    downloadName.setText(filename);
  }

  public void setPercent(int percent) {
    downloadProgress.setValue(percent);
  }
}
