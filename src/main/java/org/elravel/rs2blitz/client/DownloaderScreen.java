package org.elravel.rs2blitz.client;

public class DownloaderScreen extends javax.swing.JFrame implements Runnable,
    ProgressListener {

  private final boolean isVisable;

  public DownloaderScreen() {
    initComponents();
    isVisable = false;
  }

  public DownloaderScreen(boolean visible) {
    initComponents();
    isVisable = visible;
  }

  private void initComponents() {
    setTitle("~Blue-Harbor~ Downloader");
    screenPanel = new javax.swing.JPanel();
    agfLogo = new javax.swing.JLabel();
    downloadProgress = new javax.swing.JProgressBar();
    downloadLable = new javax.swing.JLabel();
    downloadName = new javax.swing.JLabel();
    waitLable = new javax.swing.JLabel();
    statusLable = new javax.swing.JLabel();

    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setResizable(false);
    screenPanel.setBackground(new java.awt.Color(0, 0, 0));

    agfLogo.setBackground(new java.awt.Color(0, 0, 0));
    agfLogo.setFont(new java.awt.Font("Lucida Grande", 1, 45));
    agfLogo.setForeground(new java.awt.Color(255, 0, 0));
    agfLogo.setText("~Blue-Harbor~");

    downloadProgress.setBackground(new java.awt.Color(0, 0, 0));
    downloadProgress.setMaximum(100);

    downloadLable.setBackground(new java.awt.Color(0, 0, 0));
    downloadLable.setForeground(new java.awt.Color(255, 255, 255));
    downloadLable.setText("Downloading:");

    downloadName.setBackground(new java.awt.Color(0, 0, 0));
    downloadName.setForeground(new java.awt.Color(0, 204, 255));
    downloadName.setText("filename");

    waitLable.setBackground(new java.awt.Color(0, 0, 0));
    waitLable.setFont(new java.awt.Font("Lucida Grande", 0, 18));
    waitLable.setForeground(new java.awt.Color(0, 0, 102));
    waitLable.setText("Please Wait.");

    statusLable.setBackground(new java.awt.Color(0, 0, 0));
    statusLable.setForeground(new java.awt.Color(153, 153, 153));
    statusLable.setText("Status");

    org.a.a.a_2 screenPanelLayout = new org.a.a.a_2(screenPanel);
    screenPanel.setLayout(screenPanelLayout);
    screenPanelLayout
        .a(screenPanelLayout
            .a(1)
            .a(
                screenPanelLayout
                    .d()
                    .a(
                        screenPanelLayout
                            .a(1)
                            .a(
                                screenPanelLayout.d().d().a(agfLogo, -1, 357, 32767))
                            .a(
                                screenPanelLayout
                                    .d()
                                    .d()
                                    .a(downloadLable)
                                    .b(3, 3, 3)
                                    .a(
                                        screenPanelLayout.a(1).a(downloadProgress, -2, 171, -2).a(downloadName)).b(96, 96, 96))
                            .a(
                                screenPanelLayout.d().b(140, 140, 140).a(
                                    waitLable))
                            .a(
                                screenPanelLayout.d().d().a(statusLable))).d()));

    screenPanelLayout
        .b(screenPanelLayout
            .a(1)
            .a(
                screenPanelLayout
                    .d()
                    .a(agfLogo)
                    .a(0)
                    .a(waitLable)
                    .c(0, 14, 32767)
                    .a(statusLable)
                    .a(0)
                    .a(
                        screenPanelLayout.a(3).a(downloadLable).a(downloadName))
                    .b(4, 4, 4).a(downloadProgress, -2, -1, -2)
                    .b(86, 86, 86)));

    org.a.a.a_2 layout = new org.a.a.a_2(getContentPane());
    getContentPane().setLayout(layout);
    layout.a(layout.a(1).a(screenPanel, -1, -1, 32767));
    layout.b(layout.a(1).a(screenPanel, -1, -1, 32767));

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
