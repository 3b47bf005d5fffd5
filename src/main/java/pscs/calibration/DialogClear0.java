/*
 * Shows a small modal-or-modeless dialog where the user enters two AUX current values, and sends
 * each value to the connected device as a command when OK is pressed. Edits in either field re-run
 * checkValid, which enables OK only while the two values sum to more than zero. When a field loses
 * focus, focusLost clamps its value to the range 0 to 0.9 and rewrites it with one decimal place.
 * OK, Cancel and the window close button all dispose the dialog, and nothing is sent when no
 * connection was given.
 */
package pscs.calibration;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.func;

public class DialogClear0 extends Dialog implements ActionListener, FocusListener, DocumentListener {
    //<editor-fold defaultstate="collapsed" desc="变量">  
    private static final long serialVersionUID = 1L;
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="控件变量">
    JTextField txtAux1 = new JTextField(5);
    JTextField txtAux2 = new JTextField(5);

    /**
     * Button captions come from the main frame's language resources, so _FrmPSCS.getIt() must
     * already exist when this dialog is built.
     */
    JButton butOk = new JButton(_FrmPSCS.getIt().lang.getString("Lang_OK"));
    JButton butCancel = new JButton(_FrmPSCS.getIt().lang.getString("Lang_Cancel"));
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="业务变量">
    private Connect conn = null;
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="窗体构造函数">
    public DialogClear0(boolean modal, Connect conn) {
        // The main frame is the owner, so the dialog is tied to it and, when modal, blocks it.
        super(_FrmPSCS.getIt(), modal);

        this.setTitle("AUX.1 and AUX.2 clear 0.");
        
        this.conn = conn;
        
        //<editor-fold defaultstate="collapsed" desc="内容区域">
        JPanel panRoot = new JPanel(new BorderLayout());
        
        JPanel panContent = new JPanel();
        panRoot.setBorder(new EmptyBorder(15, 0, 10, 0));
        panContent.add(new JLabel("AUX. 1:"));
        panContent.add(txtAux1);
        panContent.add(new JLabel("A    "));
        panContent.add(new JLabel("AUX. 2:"));
        panContent.add(txtAux2);
        panContent.add(new JLabel("A    "));
        //</editor-fold>
        
        this.setBounds(200, 200, 400, 160);
        this.add(panRoot);

        JPanel panButs = new JPanel();
        panButs.add(butCancel);
        panButs.add(butOk);
        // OK starts disabled because both fields start empty; checkValid enables it once a
        // positive total is typed.
        butOk.setEnabled(false);

        panRoot.add(panContent);
        panRoot.add(panButs, BorderLayout.SOUTH);
        
        // A null argument centres the dialog on the screen, replacing the position given to
        // setBounds above.
        this.setLocationRelativeTo(null);

        //<editor-fold defaultstate="collapsed" desc="事件区域">
        txtAux1.addFocusListener(this);
        txtAux2.addFocusListener(this);
        txtAux1.getDocument().addDocumentListener(this);
        txtAux2.getDocument().addDocumentListener(this);
        
        butOk.addActionListener(this);
        butCancel.addActionListener(this);
        
        this.addWindowListener(new WindowListener() {
            @Override
            public void windowOpened(WindowEvent e) {
                
            }

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window only disposes it and sends nothing, the same as Cancel.
                DialogClear0.this.dispose();
            }

            @Override
            public void windowClosed(WindowEvent e) {
                
            }

            @Override
            public void windowIconified(WindowEvent e) {
                
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
                
            }

            @Override
            public void windowActivated(WindowEvent e) {
                
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
                
            }
        });

        //</editor-fold>
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="系统转换函数">
    @Override
    public void actionPerformed(ActionEvent e) {
        // Any source other than OK, which here is Cancel, falls through and just closes the
        // dialog.
        if (e.getSource() == butOk) {
            if (conn != null) {
                // The entered value is scaled by 100 and truncated to an int before formatting, so
                // 0.5 becomes 50, and that number with 2 is passed to func.getFormatStr to build
                // the payload after the SVFB01 prefix.
                conn.send("SVFB01" + func.getFormatStr((int)(func.getFloat(txtAux1.getText())*100), 2));
                // Sent right after the AUX.1 command, so the device gets AUX.1 first and then
                // AUX.2 with the same scaling.
                conn.send("SVFB02" + func.getFormatStr((int)(func.getFloat(txtAux2.getText())*100), 2));
            }
        }
        
        this.dispose();
    }

    @Override
    public void focusGained(FocusEvent fe) {

    }

    @Override
    public void focusLost(FocusEvent fe) {
        // The same listener serves both fields, so the source tells which one to clamp.
        JTextField tf = (JTextField)fe.getSource();
        
        float f = func.getFloat(tf.getText());
        if (f < 0f) {
            f = 0f;
        }
        // Values above 0.9 are capped, so typing 2.5 leaves 0.9 in the field when focus moves
        // away.
        if (f > 0.9) {
            f = 0.9f;
        }
        // Rewriting the text fires the document listener, so checkValid runs again on the clamped
        // value.
        tf.setText(func.getFormat(f, 1));
    }

    @Override
    public void changedUpdate(DocumentEvent de) {
        // All three document callbacks re-check validity, so any edit, paste or deletion updates
        // the OK button at once.
        checkValid();
    }

    @Override
    public void insertUpdate(DocumentEvent de) {
        checkValid();
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
        checkValid();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="功能函数">
    private void checkValid() {
        float f1 = func.getFloat(txtAux1.getText());
        float f2 = func.getFloat(txtAux2.getText());
        // The check uses the raw typed text, since clamping only happens on focus loss; for
        // example 0 and 0.3 enable OK, while 0 and 0 disable it.
        butOk.setEnabled(f1 + f2 > 0f);
    }
    //</editor-fold>
}
