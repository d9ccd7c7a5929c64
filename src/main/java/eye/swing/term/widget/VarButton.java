/*
 * Shows a variable's name as a button inside the term editor and builds its right-click menu from
 * the vodel's current state. The constructor makes sure a public name exists before the label is
 * set from it, and setValue picks italic special styling or the plain input style each time the
 * label changes. createContextMenu returns null for read-only or dead vodels; otherwise it adds
 * plot/unplot, remove, tear-off and save-macro items for vodels that are not nailed down, a
 * narrowing filter item on the pick filter page, and a paste-replace item when the clipboard holds
 * a term. Editing goes through the shared var box that getEditor returns, and its live text stands
 * in for the name while this button is being edited.
 */
package eye.swing.term.widget;

import eye.page.stock.EditorDataService;
import eye.page.stock.PickFilterPage;
import eye.prop.OpType;
import eye.service.ServiceEnv;
import eye.swing.ColorService;
import eye.swing.S;
import eye.swing.ServerWorker;
import eye.swing.Styles;
import eye.swing.ViewEditor;
import eye.swing.VodelDisplay;
import eye.swing.menu.EyeMenuItem;
import eye.swing.menu.EyePopupMenu;
import eye.swing.pick.PickMapView;
import eye.util.Interupt;
import eye.util.logging.Log;
import eye.vodel.page.Env;
import eye.vodel.service.RenderingService;
import eye.vodel.term.TermVodel;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class VarButton extends TermButton {

    /**
     * Term container the variable is attached to; VarWrapper reads this container's owner colors
     * to paint the tab behind the button.
     */
    public final TermContainer  child;
    
    public VarButton (TermVodel vo, TermContainer child) {
        super(vo);
        // Must run before setValue below, which reads vo.getName() for the label.
        vo.ensurePublicName();
        setFont(Styles.Fonts.input);
        setForeground(ColorService.editorVar);
        this.child = child;
        setTransferHandler(new TermTransferHandler(this, vo));
        setBorder(Styles.varPadding);  
        // setValue also restyles the button, so for a special vodel the font and color set above
        // are replaced by italic and the special color.
        setValue(vo.getName());
    }

    @Override
    public EyePopupMenu createContextMenu() {
        // A null menu means none is shown; read-only vodels get none silently, while dead vodels
        // also get a logged warning.
        if (vodel.isReadOnly()) {
            return null;
        }

        if (vodel.isDead()) {
            Log.warning("Why are we creating a context menu for a dead vodel?:" + vodel.toPrettyString());
            return null;
        }

        EyePopupMenu menu = createContextMenuWidget();

        if (!vodel.isNailedDown()) {            
            String name = vodel.getName();
            // While this button is the one being edited, the var box text is used in place of the
            // stored name, so the plot items match what the user is typing.
            if (S.getLastDisplay() == this) {
                name = T.getVarBox().getText();
            }
            
            if (name == null) {
                // unbound var
                Log.severe("How did we get here with a var for " + vodel.toPrettyString());
                return null;
            }
            
            // A name counts as plotted by its five-character prefix; Unplot is offered only when
            // something follows it, e.g. "plot_x" (length 6) qualifies but "plot_" (length 5) does
            // not, while an unplotted name only needs to be non-empty.
            if (name.startsWith("plot_") || name.startsWith("plot-")) {
                if (name.length() > 5) {
                    new EyeMenuItem("Unplot Variable", "QUOTE", menu) {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                            S.setEditor(null);
                            // The editor is closed before the plot flag changes on the owner.
                            VarButton.this.owner.setPlot(false);
                        }
                    };
                }
            } else {
                if (name.length() > 0) {
                    new EyeMenuItem("Plot Variable", "shift QUOTE", menu) {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                            if (VarButton.this == S.getLastDisplay())
                                S.setEditor(null);
                            S.setEditor(null);
                            VarButton.this.owner.setPlot(true);
                        }
                    };
                }
            }

            // always allow except for variable root
            if (!isVarRootVariable()) {
                // isVarRootVariable throws Interupt when the vodel has no parent, so building this
                // item aborts the whole menu in that case.
                new EyeMenuItem("Remove Variable", menu) {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        // The editor is closed first, then the vodel becomes local, then the
                        // button rerenders to show the changed term.
                        S.setEditor(null, true);
                        VarButton.this.vodel.callBecomeLocal();
                        VarButton.this.rerender();                        
                    }
                };
            }
            menu.add(new TermAction.TearOffVarAction());
            menu.add(new TermAction.SaveMacroAction());

        }

        // Runs for nailed-down vodels too, so they still get the shared actions even without the
        // variable items above.
        addActionsToMenu(menu);
        
        if (Env.getPage() instanceof PickFilterPage) {

            // A named vodel that is no longer live means the editor is out of sync; the page is
            // reloaded and Interupt abandons building the menu.
            if (vodel == null || vodel.getName() != null && !vodel.isLive()) {
                ServiceEnv
                .report("Sorry, we had a problem with the editor. Reloading now");
                Env.getPage().reload();
                throw new Interupt("Killed page, so exiting");
            }

            // Only boolean-typed variables other than the one named "filter" get the narrowing
            // item.
            if (vodel.getOpType()==OpType.boolOp && !vodel.getName().equals("filter")) {
                menu.addSeparator();

                new EyeMenuItem("Filter using ONLY this", menu) {

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        // The server update sends "narrowed=<name>" from a background worker; its
                        // callback hops to the event thread to show "Matching <name>" on the
                        // ticker map view.
                        S.root.doWaitingForServer(new ServerWorker() {
                            @Override
                            protected void doInBackground() {
                                EditorDataService ev = Env.getDataService();
                                ev.update(realWorker, "narrowed=" + VarButton.this.vodel.getName(), new Runnable() {
                                    @Override
                                    public void run() {
                                        RenderingService.runOnEventThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                PickMapView tr = (PickMapView) ((PickFilterPage) Env.getPage()).tickers.getWidget(); 
                                                tr.limitTo.setText("Matching  " + VarButton.this.vodel.getName());
                                                tr.limitTo.setVisible(true);
                                            }}, true);
                                    }
                                });
                            }
                        });
                    }};

            }
        }
        
        // peek leaves the clip in place; it is removed only if the replace item is actually
        // chosen.
        TermVodel clip = vodel.strategy.clipboard.peek();
        if (clip != null) {
            new EyeMenuItem("Replace contents with paste buffer", menu) {

                @Override
                public void actionPerformed(ActionEvent event) {
                    // The owner's parent view is captured before the replacement and rerendered
                    // after it, then the pasted term takes focus.
                    TermView old = VarButton.this.owner.getParent();
                    VarButton.this.vodel.replaceWith(clip, true);
                    VarButton.this.vodel.strategy.clipboard.removeClip(clip);
                    old.rerender();
                    clip.requestFocus();
                }          
            };
        }

        return menu;

    }

    @Override
    public VodelDisplay getCurrent() {
        // Finds the live display by going through the vodel's current widget to its var button; a
        // killed vodel yields null.
        assert !isShowing();
        if (vodel.killed)
            return null;
        TermView term = (TermView) vodel.getWidget();
        return term.var;
    }

    @Override
    public int getDepth() {
        // For example a vodel at depth 3 reports 2.
        return vodel.depth-1; // depth of bounded parent
    }

    @Override
    public ViewEditor getEditor() {
        return T.getVarBox();
    }

    @Override
    public String getToolTipText() {
    	// Outside debug mode only special vodels or ones with a custom tooltip show a tooltip;
    	// returning null shows none.
    	if (TermNavigator.DEBUG)
    		return super.getToolTipText();
    
    	if (vodel.special || vodel.hasCustomTooltip()) {
    		return vodel.getToolTip();
    	}        

    	return null;
    }

    /**
     * Having no parent is treated as impossible: it is logged as severe and aborted with Interupt
     * rather than answered false.
     */
    public boolean isVarRootVariable() {
        TermVodel parent = (TermVodel) vodel.getParent();
        if (parent == null) {
            Log.severe(new IllegalStateException("Why does " + vodel.toHandle() + " have no parent?"));
            throw new Interupt("Should not get here, as cannot do anything with " +
                    vodel.toHandle() + " when it has no parent");
        }
        return parent.isVarRoot();
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        // Both branches set font and color, so a vodel that stops being special is restored to the
        // plain style on its next setValue.
        if (vodel.special) {
            setForeground(ColorService.specialEditorVar);
            setFont(Styles.Fonts.input.deriveFont(Font.ITALIC));

        } else {
            setFont(Styles.Fonts.input);
            setForeground(ColorService.editorVar);
        }
    }

    @Override
    public boolean showEditor() {
        // Read-only variables never open the var box editor.
        if (vodel.isReadOnlyVar())
            return false;
        return super.showEditor();
    }

}
