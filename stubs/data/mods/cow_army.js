// Stub mod script served by the catalogue server's stand-in. Cow Army: Cows that follow the player.
function newLevel() { clientMessage("Cow Army"); }
