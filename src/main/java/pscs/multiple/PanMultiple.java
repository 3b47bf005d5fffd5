/*
 * Lays out one card per connection in a left-aligned flow panel inside a vertically scrolling
 * pane, and tracks the selected card by index. refreshCptsCards rebuilds the cards in the order of
 * the frame's connection combo box, so card i belongs to combo item i. A scroll pane sizes by
 * preferred size, so refreshCardArray sets that size from the pane width and the bottom of the
 * last card, and reruns on every resize. Each PanCard's focus handler calls setIndexFocus, which
 * also updates the frame's edit and delete items, title and status bar. An out-of-range index
 * means no selection.
 */
package pscs.multiple;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.func;

public class PanMultiple extends JPanel
{
    private static final long serialVersionUID = 1L;
    /**
     * Public because PanCard walks these components to find its own index.
     */
    public  JPanel panCards = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JScrollPane    panScroll = new JScrollPane(this.panCards);
    
    /**
     * Never clamped; any value outside 0 to count-1 is treated as no selection.
     */
    private int indexFocus = 0;
    
    /** Constructor */
    public PanMultiple()
    {
        this.setLayout(new BorderLayout());
        this.panScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.panScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.add(this.panScroll);
        this.setFocusable(true);
        this.listener();
        // At this point there are no cards and the pane is not yet sized, so the preferred size is
        // width -20 by height 100 until the first resize.
        this.refreshCardArray();
    }//PanMultiple

    /** listener */
    private void listener()
    {
        this.addComponentListener(new ComponentListener() {
            
            @Override  public void componentShown(ComponentEvent e) {}
            @Override  public void componentMoved(ComponentEvent e) {}
            @Override  public void componentHidden(ComponentEvent e) {}
            @Override
            public void componentResized(ComponentEvent e) {
                // FlowLayout rewraps the cards at a new width, so the preferred height must be
                // recomputed.
                refreshCardArray();
            }
        });
        this.addMouseListener(new MouseListener() {
            
            @Override
            public void mouseReleased(MouseEvent e) {
            }
            
            @Override
            public void mousePressed(MouseEvent e) {
                // Both press and click go to the overridden requestFocus below, which moves focus
                // to the selected card instead of this panel.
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
                requestFocus();
            }
        }); 
    }//listener

    public void refreshCptsCards()
    {
        // Old cards are dropped, but indexFocus keeps its value and may now point at a different
        // connection or past the end.
        this.panCards.removeAll();
        // Each new card moves its connection's display out of the old card into itself.
        for (int i = 0; i < _FrmPSCS.getIt().cmbConn.getItemCount(); i++) {
            PanCard card = new PanCard(_FrmPSCS.getIt().cmbConn.getItemAt(i));
            card.refreshLabInfo();
            this.panCards.add(card);
        }
        // The cards are laid out first, so the preferred height covers the new last card.
        this.panCards.doLayout();
        this.refreshCardArray();
        this.panScroll.repaint();
        this.panScroll.revalidate();
    }//refreshCptsCards

    public void refreshCptsLabInfo()
    {
        // Assumes every component of panCards is a PanCard.
        for (int i = 0; i < this.getConnCount(); i++) {
            ((PanCard)this.panCards.getComponent(i)).refreshLabInfo();
        }
    }//refreshCptsLabInfo
    
    public void refreshCptsLabInfo(Connect conn)
    {
        for (int i = 0; i < this.getConnCount(); i++) {
            // Matches by connection identity and refreshes only the first match; an unknown
            // connection changes nothing.
            if (((PanCard)this.panCards.getComponent(i)).getConn()==conn)
            {
                ((PanCard)this.panCards.getComponent(i)).refreshLabInfo();
                break;
            }
        }
    }//refreshCptsLabInfo
    
    private void refreshCardArray()
    {
        // Worked example: a pane 620 wide with the last card at y 210 and height 100 gives 600 by
        // 315. The width is 20 less than the pane, so the cards wrap inside the visible width.
        this.panCards.setPreferredSize(new Dimension(this.panScroll.getWidth()-20, 
                this.getConnCount()==0? 100:this.panCards.getComponent(this.getConnCount()-1).getY()+this.panCards.getComponent(this.getConnCount()-1).getHeight()+5));
    }//refreshCardArray
    
    public int getIndexFocus()
    {
        return indexFocus;
    }

    public void setIndexFocus(int idx)
    {
        this.indexFocus = idx;
        // For example, with 3 cards, index 2 enables edit and delete and shows that card's
        // connection, while index -1 or 3 disables them and clears the title to
        // func.getTitle(null).
        if (indexFocus>=0&&indexFocus<this.getConnCount())
        {
            _FrmPSCS.getIt().lmEdit.setEnabled(true);
            _FrmPSCS.getIt().lmDel.setEnabled(true);
            _FrmPSCS.getIt().setTitle(this.getConnOfIndexFocus());
            _FrmPSCS.getIt().setCptsUwL_Statusbar(this.getConnOfIndexFocus());
            // If the card is not yet focused, its focusGained handler calls setIndexFocus again
            // with the same index.
            this.panCards.getComponent(indexFocus).requestFocus();
        }
        else
        {
            _FrmPSCS.getIt().lmEdit.setEnabled(false);
            _FrmPSCS.getIt().lmDel.setEnabled(false);
            _FrmPSCS.getIt().setTitle(func.getTitle(null));
            _FrmPSCS.getIt().setCptsUwL_Statusbar(null);
        }
    }//setIndexFocus
    
    public Connect getConnOfIndexFocus()
    {
        if (indexFocus>=0&&indexFocus<this.getConnCount())
        {
            return ((PanCard)this.panCards.getComponent(indexFocus)).getConn();
        }
        else
        {
            return null;
        }
    }//getConnOfIndexFocus
    
    public int getConnCount()
    {
        return this.panCards.getComponentCount();
    }//getConnCount

    @Override
    public void requestFocus()
    {
        // With no cards or an out-of-range index, nothing receives focus.
        if (indexFocus>=0&&indexFocus<this.getConnCount())
        {
            this.panCards.getComponent(indexFocus).requestFocus();
        }
    }//requestFocus
}//PanMultiple
