package com.lantelio.java2com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Class that is responsible for rendering the table
 * headers, in the MappingPanel. It centers the header
 * of the first column.
 */
class MappingHeaderRenderer extends JPanel implements TableCellRenderer {
	
   int column = 0;
   JLabel textLabel = new JLabel();
   boolean showDivider = false;
   
   public MappingHeaderRenderer(Color backgroundColor) {
      add(textLabel);
      textLabel.setFont(new Font(decryptString(""),Font.BOLD,12));
      setBackground(backgroundColor);
   }
   
   public Component getTableCellRendererComponent(
       JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // Index 3 is the last of the model's four columns, so no divider is drawn after it.
      showDivider = (column != 3);
      this.column = column;
      textLabel.setText((String)value);
      return this;
   }
   
   public void doLayout() {
      int x_pos = 0;
      if(column == 0) {
         // Centered
         x_pos = getWidth()/2 - textLabel.getPreferredSize().width/2;
      }
      textLabel.setLocation(x_pos, 0);
      textLabel.setBounds(x_pos, 0, 
                        textLabel.getPreferredSize().width, textLabel.getPreferredSize().height);
   }
   
   public Dimension getPreferredSize() {
      return textLabel.getPreferredSize();
   }
   
   /**
    * paintComponent is never called here, so the panel's background is not filled. Only the
    * divider, the border and the label are drawn.
    */
   public void paint(Graphics g) {
      if(showDivider) {
         g.setColor(Color.lightGray);
         g.drawLine(getWidth() - 5, 0, getWidth() - 5, getHeight());
      }
      paintBorder(g);
      paintChildren(g);
   }
   
    /**
     * XORs each character with the key entry at index i % 5, cycling through this file's five key
     * values.
     */
    private static String decryptString(final String st)
    {
       final char[] stArray = st.toCharArray();
       final int xor[] = { 60, 23, 126, 53, 34 };

       final int length = stArray.length;
       for (int i = 0; i < length; ++i)
       {
          stArray[i] = (char) (stArray[i] ^ xor[i % 5]);
       }
       return new String(stArray);
    }
}
