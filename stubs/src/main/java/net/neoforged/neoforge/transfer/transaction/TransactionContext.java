// Stand-in for NeoForge's TransactionContext: the open transaction a change is made under (0 = root).
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    int depth();
}
