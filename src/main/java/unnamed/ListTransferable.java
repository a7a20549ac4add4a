/*
 * Carries one drag or clipboard payload in two flavors: the text as stringFlavor and the item list
 * as DialogHost.listFlavor.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

final class ListTransferable implements Transferable {
    private ArrayList items;
    private String text;

    ListTransferable(String text, ArrayList items) {
	this.text = text;
	this.items = items;
    }

    @Override public final DataFlavor[] getTransferDataFlavors() {
	return new DataFlavor[]{DataFlavor.stringFlavor, DialogHost.listFlavor};
    }

    @Override public final boolean isDataFlavorSupported(DataFlavor dataFlavor) {
	return DataFlavor.stringFlavor.equals(dataFlavor) || DialogHost.listFlavor.equals(dataFlavor);
    }

    @Override public final Object getTransferData(DataFlavor dataFlavor) {
	// Every flavor except stringFlavor gets the item list.
	return DataFlavor.stringFlavor.equals(dataFlavor) ? text : items;
    }
}
