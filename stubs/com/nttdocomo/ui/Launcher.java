/*
 * Stand-in for the phone that hosts an i-appli: creates the app class named by the first argument,
 * gives it the application parameters from the others (name=value), starts it, and shows the
 * screen and the soft key label in a window. Down, Up and F1 become the keypad bits of forward,
 * back and the first soft key. The window closes when the app terminates.
 */
package com.nttdocomo.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Launcher {
    private static final Map<Integer, Integer> KEYPAD = Map.of(
            KeyEvent.VK_DOWN, 0x80000, KeyEvent.VK_UP, 0x20000, KeyEvent.VK_F1, 0x200000);

    /** Gives the app its parameters and starts it; returns when the first paint is done. */
    public static void start(IApplication app, String... parameters) {
        for (String parameter : parameters) {
            int eq = parameter.indexOf('=');
            app.parameters.put(parameter.substring(0, eq), parameter.substring(eq + 1));
        }
        app.start();
    }

    /** Holds the keys down while the current canvas takes the key event, then lets them go. */
    public static void press(int keys) {
        Canvas canvas = Display.current;
        canvas.keypadState = keys;
        canvas.processEvent(0, keys);
        canvas.keypadState = 0;
    }

    public static Canvas current() {
        return Display.current;
    }

    public static BufferedImage screen() {
        return Display.screen;
    }

    public static void main(String[] args) throws Exception {
        IApplication app = (IApplication) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        BufferedImage frame = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        JPanel screen = new JPanel() {
            protected void paintComponent(java.awt.Graphics g) {
                synchronized (frame) {
                    g.drawImage(frame, 0, 0, null);
                }
            }
        };
        screen.setPreferredSize(new Dimension(240, 240));
        JLabel softKey = new JLabel(" ");
        JFrame window = new JFrame(args[0]);
        ExecutorService phone = Executors.newSingleThreadExecutor();

        Display.shown = () -> {
            synchronized (frame) {
                Display.screen.copyData(frame.getRaster());
            }
            String label = Display.current.softLabels[0];
            SwingUtilities.invokeLater(() -> {
                softKey.setText(label == null ? " " : "F1: " + label);
                screen.repaint();
            });
        };
        window.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                Integer keys = KEYPAD.get(e.getKeyCode());
                if (keys != null) {
                    phone.execute(() -> press(keys));
                }
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            window.add(screen, BorderLayout.CENTER);
            window.add(softKey, BorderLayout.SOUTH);
            window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            window.pack();
            window.setVisible(true);
        });
        phone.execute(() -> start(app, Arrays.copyOfRange(args, 1, args.length)));
        app.ended.await();
        window.dispose();
        System.exit(0);
    }
}
