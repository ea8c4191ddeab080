// Stub mod script served by the catalogue server's stand-in. Clear Sky: A brighter sky and clearer water.
function newLevel() { clientMessage("Clear Sky"); }
