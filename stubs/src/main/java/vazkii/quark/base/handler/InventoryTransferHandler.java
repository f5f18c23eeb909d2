// Stand-in for Quark's InventoryTransferHandler: only the class QuarkTransferMixin targets.
package vazkii.quark.base.handler;

public class InventoryTransferHandler {
}
