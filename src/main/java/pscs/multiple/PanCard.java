/*
 * Builds one card in the multi-connection view for a single connection. The top row holds a rating
 * title and the connection name, the centre holds the connection's display component `lcd`, and
 * the bottom row holds the description and limit text. Pressing the name, the description, the
 * display or the card body moves focus to the card. Double-clicking any of them calls
 * showWindowsMultiple(false) on the main frame. On gaining focus the card reports its index to
 * PanMultiple, so the frame's selection follows focus. The constructor leaves the labels blank;
 * PanMultiple calls refreshLabInfo right after building each card.
 */
package pscs.multiple;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.enums.EnmSerial;
import pscs.func;

public class PanCard extends JPanel
{
    private static final long serialVersionUID = 1L;
    /**
     * A single space gives a label a text line's height before refreshLabInfo fills it, while
     * labUwL starts with no text.
     */
    private JLabel           labRating   = new JLabel(" ");
    private JLabel           labConnName = new JLabel(" ");
    private JLabel           labConnDesc = new JLabel(" ");
    private JLabel           labUwL      = new JLabel();

    /**
     * The frame is fetched once from getIt; every double-click and focus handler below goes
     * through this reference.
     */
    private _FrmPSCS frmPscs = _FrmPSCS.getIt();
    private Connect conn;

    /** Constructor */
    public PanCard(Connect conn)
    {
        this.conn = conn;
        this.setLayout(new BorderLayout());
        
        JPanel panUp = new JPanel(new BorderLayout());
        JPanel panDn = new JPanel(new BorderLayout());
        panUp.setOpaque(false);
        panDn.setOpaque(false);
        panUp.add(this.labRating, BorderLayout.WEST);
        panUp.add(this.labConnName);
        panDn.add(labConnDesc);
        panDn.add(labUwL, BorderLayout.EAST);
        this.add(panUp, BorderLayout.NORTH);
        // An AWT component has only one parent, so adding the shared display here takes it out of
        // any card built earlier for the same connection.
        this.add(conn.lcd);
        this.add(panDn, BorderLayout.SOUTH);
        this.setBorder(BorderFactory.createTitledBorder(""));
        // Without this the requestFocus calls from the mouse handlers could not give the card
        // focus, and the focus listener would never fire.
        this.setFocusable(true);
        this.listener();
    }//PanCard

    /** listener */
    private void listener()
    {
        labConnName.addMouseListener(new MouseListener() {

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // MouseListener has no requestFocus of its own, so this call goes to the enclosing
                // card, not to the label.
                requestFocus();
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                //double click
                if (e.getClickCount()==2)
                {
                    // Only a click count of exactly 2 acts, so a third rapid click does not call
                    // showWindowsMultiple again.
                    frmPscs.showWindowsMultiple(false);
                }
            }            
        });
        labConnDesc.addMouseListener(new MouseListener() {

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                requestFocus();
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                //double click
                if (e.getClickCount()==2)
                {
                    frmPscs.showWindowsMultiple(false);
                }
            }            
        });
        // The display moves from card to card, so the listener an earlier card left on it is
        // removed before this card adds its own.
        for (MouseListener l : conn.lcd.getMouseListeners()) {
            // The test matches every anonymous listener declared inside PanCard and leaves
            // listeners from other classes on the display. For example, when card B takes the
            // display from card A, A's handler is dropped and B's is added next.
            if (l.getClass().getEnclosingClass() == PanCard.class) {
                conn.lcd.removeMouseListener(l);
            }
        }
        conn.lcd.addMouseListener(new MouseListener() {

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                requestFocus();
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                //double click
                if (e.getClickCount()==2)
                {
                    frmPscs.showWindowsMultiple(false);
                }
            }            
        });
        this.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                requestFocus();
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                //double click
                if (e.getClickCount()==2)
                {
                    frmPscs.showWindowsMultiple(false);
                }
            }            
        });
        this.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                // Swaps the plain titled border for MyLineBorder to mark the focused card.
                setBorder(new MyLineBorder());
                //Select the panCard
                for (int i = 0; i < frmPscs.panMultiple.panCards.getComponentCount(); i++) {
                    // The cast relies on panCards holding only PanCards. Cards are matched by
                    // connection identity, and the first match wins.
                    if (((PanCard)frmPscs.panMultiple.panCards.getComponent(i)).getConn()==conn)
                    {
                        frmPscs.panMultiple.setIndexFocus(i);
                        break;
                    }
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                setBorder(BorderFactory.createTitledBorder(""));
            }            
        });
    }//listener

    public void refreshLabInfo()
    {
        // The rating comes from the supply's model, while the name and description come from the
        // connection info.
        this.labRating.setText(conn==null?"":func.getTitle(conn.ps.getModel()));
        this.labConnName.setText(this.conn.getConnInfo().getName());
        this.labConnName.setHorizontalAlignment(SwingConstants.RIGHT);
        this.labConnDesc.setText(this.conn.getConnInfo().getDescription());
        this.refreshUwl();
    }//refreshLabInfo
    
    public Connect getConn()
    {
        return conn;
    }//getConn

    public void setConn(Connect conn)
    {
        // Only the field changes: the display added in the constructor and its listeners stay, and
        // the labels update at the next refreshLabInfo.
        this.conn = conn;
    }//setConn

    /**
     * SDP2 and NTP models show the limit with the toDescV form, all others with toDesc. Without a
     * limit pair it shows a placeholder of zero volts and zero amps.
     */
    public void refreshUwl()
    {
        // Serial and model are read from the connection info, not the power supply. For example, a
        // serial set with a model starting "SDP2" selects toDescV, as does serial NTP, while a
        // null serial always selects toDesc.
        boolean isV = this.conn.getConnInfo().getSerial()!=null && (this.conn.getConnInfo().getModel().startsWith("SDP2") || this.conn.getConnInfo().getSerial()==EnmSerial.NTP);
        // The placeholder is used when there is no power supply or its limit pair is null.
        this.labUwL.setText(this.conn.ps!=null&&this.conn.ps.getUwl()!=null?(isV?this.conn.ps.getUwl().toDescV():this.conn.ps.getUwl().toDesc()):"  UVL:0V  UCL:0A");
    }//refreshUwl
}//PanCard
