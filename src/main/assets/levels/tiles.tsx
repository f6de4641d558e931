<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.8" tiledversion="1.8.2" name="tiles" tilewidth="70" tileheight="70" tilecount="322" columns="14">
 <image source="tiles.png" width="980" height="1610"/>
 <tile id="0"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="1"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="2"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="3"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="4"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="5"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="6"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="7"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="8"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="9"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="10"><properties><property name="leftDoor" value="true"/></properties></tile>
 <tile id="11"><properties><property name="rightDoor" value="true"/></properties></tile>
 <tile id="16"><properties><property name="leftDoor" value="true"/><property name="rightDoor" value="true"/></properties></tile>
 <tile id="17"><properties><property name="blocked" value="102"/><property name="destructible" value="true"/><property name="item" value="0"/><property name="itemblock" value="true"/></properties></tile>
 <tile id="18"><properties><property name="blocked" value="true"/><property name="destructible" value="true"/></properties></tile>
 <tile id="19"><properties><property name="coinBox" value="true"/></properties></tile>
 <tile id="21"><properties><property name="blocked" value="true"/><property name="weak" value="true"/></properties></tile>
 <tile id="23"><properties><property name="blocked" value="102"/><property name="destructible" value="true"/><property name="item" value="1"/><property name="itemblock" value="true"/></properties></tile>
 <tile id="28"><properties><property name="blocked" value="102"/><property name="destructible" value="true"/><property name="item" value="2"/><property name="itemblock" value="true"/></properties></tile>
 <tile id="29"><properties><property name="blocked" value="100"/><property name="destructible" value="true"/><property name="item" value="7"/><property name="itemblock" value="true"/></properties></tile>
 <tile id="30"><properties><property name="blocked" value="101"/><property name="destructible" value="true"/><property name="item" value="13"/><property name="itemblock" value="true"/></properties></tile>
 <tile id="31"><properties><property name="blocked" value="100"/><property name="destructible" value="true"/><property name="item" value="17"/><property name="itemblock" value="true"/></properties></tile>
 <tile id="32"><properties><property name="key" value="0"/></properties></tile>
 <tile id="33"><properties><property name="key" value="1"/></properties></tile>
 <tile id="34"><properties><property name="key" value="2"/></properties></tile>
 <tile id="35"><properties><property name="key" value="3"/></properties></tile>
 <tile id="36"><properties><property name="blocked" value="true"/><property name="chest" value="0"/></properties></tile>
 <tile id="37"><properties><property name="blocked" value="true"/><property name="chest" value="1"/></properties></tile>
 <tile id="38"><properties><property name="blocked" value="true"/><property name="chest" value="2"/></properties></tile>
 <tile id="39"><properties><property name="collectible" value="13"/><property name="object" value="101"/></properties></tile>
 <tile id="40"><properties><property name="collectible" value="14"/><property name="object" value="101"/></properties></tile>
 <tile id="41"><properties><property name="collectible" value="15"/><property name="object" value="101"/></properties></tile>
 <tile id="42"><properties><property name="collectible" value="16"/><property name="object" value="101"/></properties></tile>
 <tile id="43"><properties><property name="blocked" value="true"/><property name="chest" value="3"/></properties></tile>
 <tile id="44"><properties><property name="ladder" value="true"/></properties></tile>
 <tile id="45"><properties><property name="ladder" value="true"/><property name="ladder_end" value="true"/></properties></tile>
 <tile id="46"><properties><property name="pipe" value="true"/></properties></tile>
 <tile id="47"><properties><property name="pipe" value="true"/></properties></tile>
 <tile id="53"><properties><property name="water" value="true"/></properties></tile>
 <tile id="54"><properties><property name="water" value="true"/></properties></tile>
 <tile id="59"><properties><property name="lethal" value="true"/><property name="water" value="true"/></properties></tile>
 <tile id="60"><properties><property name="lethal" value="true"/><property name="water" value="true"/></properties></tile>
 <tile id="61"><properties><property name="lethal" value="true"/></properties></tile>
 <tile id="62"><properties><property name="lethal" value="true"/></properties></tile>
 <tile id="63"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="64"><properties><property name="blocked" value="true"/></properties></tile>
 <tile id="68"><properties><property name="cactus" value=""/></properties></tile>
 <tile id="102"><properties><property name="collectible" value="1"/><property name="object" value="102"/></properties></tile>
 <tile id="114"><properties><property name="collectible" value="2"/><property name="object" value="102"/></properties></tile>
 <tile id="156"><properties><property name="collectible" value="0"/><property name="object" value="102"/></properties></tile>
 <tile id="175"><properties><property name="collectible" value="7"/><property name="object" value="100"/></properties></tile>
 <tile id="176"><properties><property name="collectible" value="8"/><property name="object" value="100"/></properties></tile>
 <tile id="188"><properties><property name="collectible" value="3"/><property name="object" value="102"/><property name="worth" value="50"/></properties></tile>
 <tile id="189"><properties><property name="collectible" value="4"/><property name="object" value="102"/><property name="worth" value="20"/></properties></tile>
 <tile id="190"><properties><property name="collectible" value="5"/><property name="object" value="102"/><property name="worth" value="10"/></properties></tile>
 <tile id="191"><properties><property name="collectible" value="6"/><property name="object" value="100"/></properties></tile>
 <tile id="192"><properties><property name="collectible" value="9"/><property name="object" value="102"/><property name="worth" value="30"/></properties></tile>
 <tile id="193"><properties><property name="collectible" value="10"/><property name="object" value="102"/><property name="worth" value="30"/></properties></tile>
 <tile id="194"><properties><property name="collectible" value="11"/><property name="object" value="102"/><property name="worth" value="40"/></properties></tile>
 <tile id="195"><properties><property name="collectible" value="12"/><property name="object" value="102"/><property name="worth" value="60"/></properties></tile>
 <tile id="198"><properties><property name="treasure" value="500"/></properties></tile>
 <tile id="199"><properties><property name="treasure" value="200"/></properties></tile>
 <tile id="202"><properties><property name="cactus" value="false"/></properties></tile>
 <tile id="218"><properties><property name="cactus" value="true"/></properties></tile>
 <tile id="272"><properties><property name="spike" value="0"/></properties></tile>
 <tile id="273"><properties><property name="spike" value="1"/></properties></tile>
 <tile id="286"><properties><property name="spike" value="2"/></properties></tile>
 <tile id="287"><properties><property name="spike" value="3"/></properties></tile>
 <tile id="319"><properties><property name="collectible" value="17"/><property name="object" value="100"/></properties></tile>
</tileset>
